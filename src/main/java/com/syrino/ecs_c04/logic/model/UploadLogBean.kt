/*
 * Empty class with no fields, parameters or members.
 */
package com.syrino.ecs_c04.logic.model

class UploadLogBean
