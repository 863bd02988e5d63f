/*
 * Carries one login name as the body of a login request.
 */
package com.syrino.ecs_c04.logic.model

class CodeLoginRequest(val loginName: String) {
}
