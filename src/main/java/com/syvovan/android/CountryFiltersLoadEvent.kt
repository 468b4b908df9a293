/*
 * Event value that carries only a selected position as an integer.
 */
package com.syvovan.android

data class CountryFiltersLoadEvent(val selectedPosition: Int)
