/*
 * Empty marker class; receivers can tell it apart only by its type.
 */
package com.syrino.ecs_c04.logic.model.eventbus

class RefreshIdenBean
