/*
 * The result of a post: CommentAPI calls exactly one of the two per post.
 */
package com.velvono.data.changyan

// the answer of the comment service to a post
interface OnSocialCallBack {
    fun OnFail(msg: String)
    fun OnSucceed()
}
