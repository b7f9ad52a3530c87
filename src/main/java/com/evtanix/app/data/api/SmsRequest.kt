/*
 * Request payload that carries a single string, num, and nothing else.
 */
package com.evtanix.app.data.api

data class SmsRequest(val num: String)
