// Stand-in for the GroMore ad SDK (com.bytedance.msdk): the error of a failed ad load.
package com.bytedance.msdk.api

class AdError(val code: Int, val message: String?)
