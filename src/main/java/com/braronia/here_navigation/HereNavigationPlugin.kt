/*
 * Registers the "here_navigation" method channel and the "HereNavigationView" platform view
 * factory when the engine attaches, and keeps the host activity in a companion field that this
 * plugin and HereNavigationView both read. The getPlatformVersion call returns the Android release
 * string. The startNavigation call reads four numeric coordinates and starts navigation in a
 * fragment laid over the activity's content. An activity must be attached before startNavigation
 * runs or any view is created, because the field is lateinit.
 */
package com.braronia.here_navigation

import android.app.Activity
import android.os.Build
import android.util.Log

import androidx.annotation.NonNull
import androidx.fragment.app.FragmentActivity

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class HereNavigationPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {

  private lateinit var channel: MethodChannel

  companion object {
    val TAG = HereNavigationPlugin.javaClass.name

    /**
     * This field is shared by every plugin instance and view. It is replaced on each attach or
     * reattach and left unchanged when detaching for config changes.
     */
    lateinit var activity: Activity
  }

  override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    val messenger = flutterPluginBinding.binaryMessenger
    channel = MethodChannel(messenger, "here_navigation")
    channel.setMethodCallHandler(this)

    flutterPluginBinding.platformViewRegistry.registerViewFactory("HereNavigationView", HereNavigationViewFactory(flutterPluginBinding.binaryMessenger))
  }

  override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
    if (call.method == "getPlatformVersion") {
      result.success("Android ${Build.VERSION.RELEASE}")
    } else if (call.method == "startNavigation") {
      // Reading the argument as Number accepts both integer and floating values from Dart before
      // converting to Double. A missing key makes !! throw.
      val originLat = call.argument<Number>("originLat")!!.toDouble()
      val originLng = call.argument<Number>("originLng")!!.toDouble()
      val destLat = call.argument<Number>("destLat")!!.toDouble()
      val destLng = call.argument<Number>("destLng")!!.toDouble()
      startNavigation(
        Point(originLat, originLng),
        Point(destLat, destLng),
        result
      )
    } else {
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onDetachedFromActivityForConfigChanges() {
  }

  override fun onDetachedFromActivity() {
    activity.finish()
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  /** Starts as a view does, the map full screen; HereNavigation refuses a second start. */
  private fun startNavigation(origin: Point, dest: Point, result: Result) {
    val activity = activity as FragmentActivity
    // The fragment is declared before it is assigned so that the callback can capture the same
    // fragment it is passed to.
    lateinit var fragment: ViewCreationAwareHereMapFragment
    fragment = ViewCreationAwareHereMapFragment {
      HereNavigation.startNavigation(activity, fragment, listOf(origin, dest), onError = { error ->
        Log.e(TAG, "Navigation error", error)
      })
    }
    activity.supportFragmentManager.beginTransaction()
      .add(android.R.id.content, fragment, "map-fragment").commit()
    // commit only schedules the transaction, so true is returned before the callback has started
    // navigation. Any later error is only logged.
    result.success(true)
  }
}
