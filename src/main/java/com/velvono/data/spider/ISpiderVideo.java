package com.velvono.data.spider;

import kotlin.jvm.functions.Function0;
import kotlin.Metadata;
import kotlin.Unit;

import com.velvono.common.JsWebViewHelper;

@Metadata
public interface ISpiderVideo extends ISpider {
        /**
         * Adds playback of the given url through the supplied JsWebViewHelper.
         */
        public void playVideo(JsWebViewHelper jsWebViewHelper, Function0<Unit> callback, String url);
    }
