package com.velvono.data.spider;

import b.e.a.a_2;
import b.i_2;
import b.r;

import com.velvono.common.JsWebViewHelper;

@i_2
public interface ISpiderVideo extends ISpider {
        /**
         * Adds playback of the given url through the supplied JsWebViewHelper.
         */
        public void playVideo(JsWebViewHelper jsWebViewHelper, a_2<r> callback, String url);
    }
