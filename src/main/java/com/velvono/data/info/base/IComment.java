/*
 * Exposes praise and reply counts, both kept as strings, for reading and updating.
 */
package com.velvono.data.info.base;


public interface IComment {
        public String getPraiseCount();

        public String getReplyCount();

        public void setPraiseCount(String praiseCount);

        public void setReplyCount(String replyCount);
    }
