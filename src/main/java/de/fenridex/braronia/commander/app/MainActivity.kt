/*
 * Hosts the Flutter UI and asks the window to turn the screen on, setting that flag at creation
 * and again on every resume, with each step logged.
 */
package de.fenridex.braronia.commander.app

import android.os.Bundle
import android.util.Log
import android.view.WindowManager

import io.flutter.embedding.android.FlutterFragmentActivity

class MainActivity: FlutterFragmentActivity() {
    val TAG = MainActivity::class.java.name
    private val CHANNEL = "de.fenridex.braronia.commander.app/main"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.i(TAG,"main activity on create")
        this.window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    override fun onResume() {
        super.onResume()
        Log.i(TAG,"main activity resume")
        // addFlags only sets bits, so repeating it leaves an already-set flag unchanged.
        this.window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

}
