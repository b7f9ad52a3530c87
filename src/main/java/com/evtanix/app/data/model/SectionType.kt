/*
 * Lists six kinds of section; declaration order fixes each constant's ordinal.
 */
package com.evtanix.app.data.model

enum class SectionType {
    CONTINUE_LISTENING,
    RECENTLY_ADDED,
    MEMBER_EXCLUSIVE,
    POPULAR_SHOWS,
    MY_SUBSCRIPTIONS,
    SERIES_BASED
}
