package com.data.model

/** The feedback server's answer: code 200 is success. */
class BaseResponse<T>(val code: Int, val message: String?, val data: T)
