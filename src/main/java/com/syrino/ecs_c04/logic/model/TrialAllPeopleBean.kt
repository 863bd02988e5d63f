package com.syrino.ecs_c04.logic.model

/**
 * 庭审记录中trialRuninfo的参会人员
 */
class TrialAllPeopleBean
