/*
 * Groups a CustomViewButton with a number and an image resource.
 */
package com.peltador.poetryadventcalendar.model

import com.peltador.poetryadventcalendar.custom.CustomViewButton

data class CustomButton(
    val customViewButton: CustomViewButton,
    val number : Int,
    val resource : Int,
)
