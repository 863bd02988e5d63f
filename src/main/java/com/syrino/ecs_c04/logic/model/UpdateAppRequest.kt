/*
 * Request body for the update check, identifying the app by appKey.
 */
package com.syrino.ecs_c04.logic.model

class UpdateAppRequest(val appKey: String)
