package com.app.bean

/** The region of a phone number. */
class PhoneAddressResponse(val data: Data?) {
    class Data(val province: String?, val city: String?, val sp: String?)
}
