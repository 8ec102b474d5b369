package com.braronia.here_navigation

import android.os.Bundle
import android.view.View

import com.here.android.mpa.mapping.AndroidXMapFragment

/**
 * a here map fragment that notifies, when
 * view creation is finished
 */
class ViewCreationAwareHereMapFragment(
  private val onViewCreatedCb: (view: View) -> Unit
) : AndroidXMapFragment() {
  /**
   * runs after super.onViewCreated, so the map fragment has set up the view before the callback
   * sees it
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    onViewCreatedCb(view)
  }
}
