/*
 * Request body for status lookups, identifying the user by userCode alone.
 */
package com.syrino.ecs_c04.logic.model

class IdenStatusRequest(val userCode: String)
