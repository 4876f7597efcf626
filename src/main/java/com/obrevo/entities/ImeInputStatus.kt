/*
 * Groups two wait times, each defaulting to 3000, for tenant configuration.
 */
package com.obrevo.entities

data class ImeInputStatus(val waitQueryTime: Int = 3000, val waitSwitchTime: Int = 3000)
