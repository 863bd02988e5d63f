/*
 * Empty ViewModel with no state or behaviour of its own.
 */
package com.syrino.ecs_c04.ui.meet

import androidx.lifecycle.ViewModel

class MeetViewModel : ViewModel()
