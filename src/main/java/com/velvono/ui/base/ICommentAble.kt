/*
 * Describes the topic a comment is sent to: its id, title, URL and comment count.
 */
package com.velvono.ui.base

// a presenter whose topic takes comments from the send bar
interface ICommentAble {
    fun commentCount(): Int
    fun topicSourceId(): String
    fun topicTitle(): String
    fun topicUrl(): String
}
