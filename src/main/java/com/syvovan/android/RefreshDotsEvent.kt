/*
 * Event carrying a TabList home-screen response as its only field.
 */
package com.syvovan.android

import com.syvovan.android.api.data.feed.TabList

data class RefreshDotsEvent(val homeScreenResponse: TabList)
