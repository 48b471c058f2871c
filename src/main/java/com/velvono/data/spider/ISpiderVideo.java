/*
 * Adds to ISpider a playVideo call taking a JsWebViewHelper, a Unit-returning callback and a URL.
 */
package com.velvono.data.spider;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

import com.velvono.util.JsWebViewHelper;

public interface ISpiderVideo extends ISpider {
        public void playVideo(JsWebViewHelper jsWebViewHelper, Function0<Unit> callback, String url);
    }
