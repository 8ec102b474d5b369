/*
 * Runs one turn-by-turn car navigation session on a HERE map fragment, keeping all session state
 * in this single object. The public startNavigation initialises the map engine, and on success the
 * internal startNavigation runs a chain of asynchronous steps: map setup, map data update, route
 * calculation, navigation setup, voice catalog and skin loading, then
 * NavigationManager.startNavigation. A failure at any step goes to stopWithError, which tears the
 * session down and reports the error through onError. The started flag and the onStarted queue
 * make stopNavigation wait until that chain has either finished or failed. Public controls such as
 * muting, showRoute and enableRoadView are routed through withNavMgr, so they act only while the
 * engine is marked initialised.
 */
package com.braronia.here_navigation

import android.graphics.PointF
import android.util.Log

import androidx.fragment.app.FragmentActivity

import com.braronia.here_navigation.util.MapUtil
import com.here.android.mpa.common.ApplicationContext
import com.here.android.mpa.common.GeoBoundingBox
import com.here.android.mpa.common.GeoCoordinate
import com.here.android.mpa.common.GeoPosition
import com.here.android.mpa.common.Image
import com.here.android.mpa.common.MapSettings
import com.here.android.mpa.common.OnEngineInitListener
import com.here.android.mpa.common.ViewObject
import com.here.android.mpa.guidance.NavigationManager
import com.here.android.mpa.guidance.VoiceCatalog
import com.here.android.mpa.guidance.VoiceSkin
import com.here.android.mpa.mapping.Map
import com.here.android.mpa.mapping.MapGesture
import com.here.android.mpa.mapping.MapRoute
import com.here.android.mpa.odml.MapLoader
import com.here.android.mpa.odml.MapPackage
import com.here.android.mpa.routing.CoreRouter
import com.here.android.mpa.routing.Route
import com.here.android.mpa.routing.RouteOptions
import com.here.android.mpa.routing.RoutePlan
import com.here.android.mpa.routing.RouteResult
import com.here.android.mpa.routing.RouteWaypoint
import com.here.android.mpa.routing.RoutingError

import java.io.File
import java.lang.ref.WeakReference
import java.util.EnumSet

object HereNavigation {
    private val TAG = this::class.java.name

    /**
     * A non-null fragment marks a session in progress. startNavigation sets it, and only the
     * stopNavigation teardown clears it.
     */
    var fragment: ViewCreationAwareHereMapFragment? = null

    val navigationRunning: Boolean
        get() {
            // This is true from the moment startNavigation accepts a fragment, before engine init
            // or routing has finished.
            return fragment != null
        }

    /**
     * startNavigation assigns this before engine init begins. stopWithError invokes it, so
     * stopWithError must not run before a first startNavigation call.
     */
    private lateinit var onError: (Throwable) -> Unit
    /**
     * This is invoked when a pan, pinch or rotate gesture switches road view off. Teardown clears
     * it, so each new session needs it set again.
     */
    var onRoadViewDisabled: (() -> Unit)? = null
    /**
     * The flag is kept even while no engine is initialised. setupVoiceSkin reads it to choose
     * which skin a new session starts with.
     */
    private var voiceNavigationMuted = false
    /**
     * This is replaced on every successful reroute. showRoute zooms to its bounding box.
     */
    private var mapRoute: MapRoute? = null
    /**
     * NavigationManager receives this listener only through a WeakReference, so this field is what
     * keeps it reachable.
     */
    private lateinit var rerouteListener: NavigationManager.RerouteListener
    /**
     * This becomes true once startup has either succeeded (successfullyStarted) or failed
     * (stopWithError). Teardown resets it.
     */
    private var started: Boolean = false
    private lateinit var gestureListener: MapGesture.OnGestureListener
    private var mapEngineInitialized = false
    /**
     * Holds teardown thunks queued by whenStarted while startup is still running.
     */
    private var onStarted = mutableListOf<() -> Unit>()
    private var wayPoints: List<Point>? = null
    /**
     * setupMap assigns this. showRoute falls back to it, so reading it before setupMap has run
     * throws.
     */
    private lateinit var wayPointsBoundingBox: GeoBoundingBox

    /**
     * This is the catalog id passed to getOrDownloadVoiceSkin, and the skin returned for it is
     * stored as mutedVoiceSkin.
     */
    private val VOICE_SKIN_MUTED = 100003001L
    /**
     * Both skins stay null until setupVoiceSkin has fetched them. Until then, mute and unmute only
     * change the flag.
     */
    private var unmutedVoiceSkin: VoiceSkin? = null
    private var mutedVoiceSkin: VoiceSkin? = null

    /**
     * A failed start never completes, so its teardown runs right away, then onError is called.
     */
    internal fun stopWithError(err: Throwable) {
        // Earlier stopNavigation requests still sitting in onStarted are not run here. The
        // teardown thunk clears the queue, so those requests are dropped.
        started = true
        stopNavigation()
        onError(err)
    }

    /**
     * When the engine is not initialised, the thunk is skipped silently rather than queued.
     */
    internal fun withNavMgr(thunk: (NavigationManager) -> Unit) {
        if (mapEngineInitialized) {
            val navMgr = NavigationManager.getInstance()
            thunk(navMgr)
        }
    }

    internal fun successfullyStarted() {
        started = true
        // The list is iterated over a copy because the stopNavigation thunk clears onStarted while
        // it runs.
        onStarted.toList().forEach { it() }
    }

    /**
     * Runs the thunk at once if startup has settled; otherwise it waits for successfullyStarted.
     */
    private fun whenStarted(thunk: () -> Unit) {
        if (started) thunk()
        else onStarted += thunk
    }

    /**
     * Teardown waits until start has finished or failed. A start that failed before routing has
     * no rerouteListener to remove. Resetting mapEngineInitialized makes every later withNavMgr
     * call a no-op.
     */
    fun stopNavigation() {
        // Example: stopNavigation is called while route calculation is in flight. The thunk is
        // queued and runs inside successfullyStarted, or immediately at a later stopWithError.
        whenStarted {
            NavigationManager.getInstance().apply {
                stop()
                if (::rerouteListener.isInitialized) removeRerouteListener(rerouteListener)
            }
            // Both places that set started run after setupGesturesHandler in the engine callback,
            // so gestureListener is already assigned here.
            fragment?.mapGesture?.removeOnGestureListener(gestureListener)
            fragment = null
            mapEngineInitialized = false
            started = false
            onStarted.clear()
            onRoadViewDisabled = null
            mapRoute = null
        }
    }

    fun muteVoiceNavigation() {
        // Stopping the audio player cuts off any prompt that is currently playing.
        withNavMgr { navMgr ->
            navMgr.audioPlayer.stop()
            // Before voice setup finishes this skin is null. Only the flag changes then, and
            // setupVoiceSkin later picks the muted skin from it.
            mutedVoiceSkin?.let {
                navMgr.voiceGuidanceOptions.voiceSkin = it
            }
        }
        // The flag is set even when the engine is not ready.
        voiceNavigationMuted = true
    }

    fun unmuteVoiceNavigation() {
        // Unlike muting, this does not touch the audio player. Only the skin is swapped back.
        withNavMgr { navMgr ->
            unmutedVoiceSkin?.let {
                navMgr.voiceGuidanceOptions.voiceSkin = it
            }
        }
        voiceNavigationMuted = false
    }

    fun voiceNavigationMuted() = voiceNavigationMuted

    /**
     * The mapUpdate mode is set to NONE so that guidance stops moving the camera away from the
     * overview. Before routing has finished, or if the route has no bounding box, the view falls
     * back to the scaled waypoint box.
     */
    fun showRoute() {
        withNavMgr { navMgr ->
            val bb = mapRoute?.route?.boundingBox?.run {
                // scaleBoundingBox receives a new box built from the route's corners, not the
                // route's own box object.
                val scaled = GeoBoundingBox(topLeft, bottomRight)
                MapUtil.scaleBoundingBox(scaled, 1.2F)
            }
            navMgr.mapUpdateMode = NavigationManager.MapUpdateMode.NONE
            // The orientation argument of 0f points the overview north up.
            fragment?.map?.zoomTo(
                    bb ?: wayPointsBoundingBox,
                    Map.Animation.NONE,
                    0f
            )
            // The dot indicator marks overview mode. Road view uses position_indicator instead.
            setPositionIndicatorImage(R.drawable.position_indicator_dot)
        }
    }

    /**
     * This undoes showRoute and the gesture handler's switch-off by restoring ROADVIEW updates and
     * the road view indicator.
     */
    fun enableRoadView() {
        withNavMgr { navMgr ->
            navMgr.mapUpdateMode = NavigationManager.MapUpdateMode.ROADVIEW
            setPositionIndicatorImage(R.drawable.position_indicator)
        }
    }

    fun startNavigation(
            activity: FragmentActivity,
            fragment: ViewCreationAwareHereMapFragment,
            wayPoints: List<Point>,
            onError: (Throwable) -> Unit
    ) {
        // A second start is rejected through the new onError callback and leaves the running
        // session's state untouched.
        if (this.fragment != null) {
            onError(IllegalStateException("Navigation already running"))
        } else {
            this.fragment = fragment
            this.onError = onError
            this.started = false
            this.onStarted.clear()
            // The external files directory comes from HereNavigationPlugin.activity, not from the
            // activity parameter.
            val filesDir = HereNavigationPlugin.activity.getExternalFilesDir(null).toString() + File.separator
            // This is set before fragment.init so that the engine started there uses this cache
            // directory.
            MapSettings.setDiskCacheRootPath(filesDir + ".here-maps")
            fragment.init(
                    ApplicationContext(activity),
                    object : OnEngineInitListener {
                        override fun onEngineInitializationCompleted(e: OnEngineInitListener.Error?) {
                            // Gestures are registered even when init fails, so teardown always has
                            // a gesture listener to remove.
                            setupGesturesHandler()
                            if (e === OnEngineInitListener.Error.NONE) {
                                mapEngineInitialized = true
                                startNavigation(wayPoints)
                            } else {
                                Log.e(TAG, "here maps engine init error: ${e!!.details} - ${e.throwable}", e.throwable);
                                stopWithError(e.throwable)
                            }
                        }
                    }
            )
        }
    }

    internal fun setupGesturesHandler() {
        // A new listener object is created for each session, and stopNavigation removes this
        // current one.
        gestureListener = object : MapGesture.OnGestureListener {
            // This works through withNavMgr, so gestures arriving after teardown have no effect.
            private fun disableRoadView() {
                withNavMgr { navMgr ->
                    navMgr.mapUpdateMode = NavigationManager.MapUpdateMode.NONE
                    setPositionIndicatorImage(R.drawable.position_indicator_dot)
                    onRoadViewDisabled?.invoke()
                }
            }

            override fun onPanStart() {
                disableRoadView()
            }

            override fun onPanEnd() {
            }

            override fun onMultiFingerManipulationStart() {
            }

            override fun onMultiFingerManipulationEnd() {
            }

            override fun onMapObjectsSelected(list: MutableList<ViewObject>): Boolean {
                return false
            }

            override fun onTapEvent(point: PointF): Boolean {
                return false
            }

            override fun onDoubleTapEvent(point: PointF): Boolean {
                return false
            }

            override fun onPinchLocked() {
            }

            // Pan start, pinch zoom and rotate all leave road view. Returning false leaves the
            // gesture to the map's default handling.
            override fun onPinchZoomEvent(zoomFactor: Float, point: PointF): Boolean {
                disableRoadView()
                return false
            }

            override fun onRotateEvent(angle: Float): Boolean {
                disableRoadView()
                return false
            }

            override fun onRotateLocked() {
            }

            override fun onTwoFingerTapEvent(point: PointF): Boolean {
                return false
            }

            override fun onLongPressEvent(point: PointF): Boolean {
                return false
            }

            override fun onLongPressRelease() {
            }

            override fun onTiltEvent(v: Float): Boolean {
                return false
            }
        }
        fragment?.mapGesture?.addOnGestureListener(gestureListener, 0, true)
    }

    /**
     * The steps are strictly nested callbacks: each one starts only after the previous one
     * succeeds, and any failure ends in stopWithError.
     */
    internal fun startNavigation(
            wayPoints: List<Point>
    ) {
        val navMgr = NavigationManager.getInstance()
        // setupMap runs synchronously before any async step, so wayPointsBoundingBox exists for an
        // early showRoute.
        val map = setupMap(wayPoints)
        // load map data before calculating routes
        updateMapData {
            createRoute(wayPoints) { route ->
                setupNavigation(map, navMgr, route)
                Log.i(TAG, " --- setup voice skin --- ")
                setupVoiceInstructions(navMgr) { voiceSkin ->
                    Log.i(TAG, " --- start navigation --- ")
                    // The chosen voice skin is applied only after the start succeeds. On failure,
                    // the teardown stops the manager.
                    val err = navMgr.startNavigation(route)
                    Log.i(TAG, "navigation started ${navMgr.navigationMode}");
                    if (err == NavigationManager.Error.NONE) {
                        navMgr.voiceGuidanceOptions.voiceSkin = voiceSkin
                        successfullyStarted()
                    } else {
                        Log.e(TAG, "failed to start navigation: $err")
                        stopWithError(IllegalStateException("failed to start navigation: $err"))
                    }
                }
            }
        }
    }

    /**
     * This needs fragment and its map to be non-null, and an empty wayPoints list makes it throw.
     */
    private fun setupMap(wayPoints: List<Point>): Map {
        val fragment = this.fragment!!
        val map = fragment.map!!
        val wpcs = wayPoints.map{ GeoCoordinate(it.lat, it.lng) }
        this.wayPointsBoundingBox = MapUtil.scaleBoundingBox(GeoBoundingBox.getBoundingBoxContainingGeoCoordinates(wpcs)!!, 1.2F)
        map.setCenter(
                GeoCoordinate(wayPoints.first().lat, wayPoints.first().lng),
                Map.Animation.NONE
        )
        // Gives a close, tilted start view on the first waypoint until guidance moves the camera.
        map.zoomLevel = 18.0
        map.tilt = 60F
        setPositionIndicatorImage(R.drawable.position_indicator)
        return map
    }

    /**
     * onReady runs only after the loader reports a successful update, no pending update, or no
     * connectivity. Every other outcome ends the session.
     */
    private fun updateMapData(onReady: () -> Unit) {
        val mapLoader = MapLoader.getInstance()
        val mapLoaderListener = object : MapLoader.Listener {
            override fun onProgress(percent: Int) {

            }

            override fun onCheckForUpdateComplete(
                    updateAvailable: Boolean,
                    currentVersion: String,
                    newVersion: String,
                    resultCode: MapLoader.ResultCode
            ) {

            }

            override fun onInstallationSize(cellularSize: Long, wifiSize: Long) {

            }

            override fun onPerformMapDataUpdateComplete(
                    mapPackage: MapPackage?,
                    resultCode: MapLoader.ResultCode?
            ) {
                val successful = resultCode === MapLoader.ResultCode.OPERATION_SUCCESSFUL
                val noUpdate = resultCode === MapLoader.ResultCode.NO_UPDATE_TO_PERFORM
                val noConnectivity = resultCode === MapLoader.ResultCode.NO_CONNECTIVITY
                Log.i(TAG, "map data update complete: ${resultCode}")
                // The listener is removed before the result is judged, so later loader operations
                // never reach this listener.
                mapLoader.removeListener(this);
                // Example: OPERATION_SUCCESSFUL, NO_UPDATE_TO_PERFORM and NO_CONNECTIVITY all
                // continue, while any other code ends in stopWithError.
                if (!successful && !noUpdate && !noConnectivity) {
                    stopWithError(IllegalStateException("Map data updated failed: $resultCode"))
                } else {
                    if (noConnectivity) {
                        Log.w(TAG, "could not perform map data update because no internet connection is available");
                    }
                    // noUpdate and noConnectivity are not treated as failures
                    onReady()
                }
            }

            override fun onGetMapPackagesComplete(
                    mapPackage: MapPackage?,
                    resultCode: MapLoader.ResultCode?
            ) {

            }

            override fun onInstallMapPackagesComplete(
                    mapPackage: MapPackage?,
                    resultCode: MapLoader.ResultCode?
            ) {

            }

            override fun onUninstallMapPackagesComplete(
                    mapPackage: MapPackage?,
                    resultCode: MapLoader.ResultCode?
            ) {

            }

        }
        mapLoader.addListener(mapLoaderListener);
        // When performMapDataUpdate returns false, no callback will arrive, so the listener is
        // removed here and startup fails.
        if (!mapLoader.performMapDataUpdate()) {
            mapLoader.removeListener(mapLoaderListener);
            stopWithError(IllegalStateException("Error performing map data update, MapLoader busy"))
        }
    }

    internal fun setupNavigation(
            map: Map,
            navMgr: NavigationManager,
            route: Route
    ) {
        // The route overlay is drawn, guidance is bound to the map in road view mode, and speed
        // warnings and speed limit audio are dropped.
        this.mapRoute = this.createMapRoute(route)
        map.addMapObject(mapRoute)
        navMgr.setMap(map)
        navMgr.mapUpdateMode = NavigationManager.MapUpdateMode.ROADVIEW
        navMgr.stopSpeedWarning() // don't show a speed warning
        navMgr.enabledAudioEvents =
                EnumSet.copyOf(navMgr.enabledAudioEvents.filter {
                    // don't play speed limit warnings
                    it !== NavigationManager.AudioEvent.SPEED_LIMIT
                })
        rerouteListener = object : NavigationManager.RerouteListener() {
            override fun onRerouteEnd(routeResult: RouteResult?, err: RoutingError?) {
                // On a reroute error, the previous overlay stays on the map unchanged.
                if (err !== RoutingError.NONE) {
                    Log.e(TAG, "reroute error: $err");
                } else {
                    // The old overlay is removed before the new one is added, so exactly one route
                    // overlay is shown.
                    map.removeMapObject(mapRoute)
                    mapRoute = createMapRoute(routeResult!!.route)
                    map.addMapObject(mapRoute)
                }
            }
        }
        navMgr.addRerouteListener(WeakReference(rerouteListener))
    }

    /**
     * Reroutes build their overlays through this same helper.
     */
    internal fun createMapRoute(route: Route) = MapRoute(route)

    internal fun setPositionIndicatorImage(
            drawable: Int
    ) {
        // When no fragment is set this does nothing, for example after teardown.
        fragment?.let {
            val indicatorImg = Image()
            indicatorImg.setImageResource(drawable)
            it.positionIndicator?.marker = indicatorImg
            it.positionIndicator?.isVisible = true
        }
    }

    /**
     * Requests one fastest car route through the waypoints in list order.
     */
    internal fun createRoute(
            wayPoints: List<Point>,
            onResult: (Route) -> Unit
    ) {
        val coreRouter = CoreRouter()
        val routePlan = RoutePlan()
        wayPoints.forEach { pt ->
            val here = GeoCoordinate(pt.lat, pt.lng)
            routePlan.addWaypoint(
                    RouteWaypoint(
                            here
                    )
            )
        }
        val routeOptions = RouteOptions()
        routeOptions.transportMode = RouteOptions.TransportMode.CAR
        routeOptions.routeType = RouteOptions.Type.FASTEST
        routeOptions.routeCount = 1
        routePlan.routeOptions = routeOptions
        coreRouter.calculateRoute(
                routePlan,
                object : CoreRouter.Listener {
                    override fun onProgress(percent: Int) {
                    }

                    /**
                     * Called when route calculation has finished.
                     *
                     * @param routeResults
                     * The calculated routes, or null.
                     * @param routingError
                     * The routing error, NONE on success.
                     */
                    override fun onCalculateRouteFinished(
                            routeResults: MutableList<RouteResult>?,
                            routingError: RoutingError
                    ) {
                        Log.i(TAG, "routing result ${routeResults?.size}");
                        // On error, onResult is never called and the session is torn down instead.
                        if (routingError !== RoutingError.NONE) {
                            Log.e(TAG, "Routing error: $routingError");
                            stopWithError(IllegalStateException("Routing error: $routingError"))
                        } else {
                            // routeCount is 1, so the first result is the only requested route.
                            val route: Route = routeResults!!.first().route
                            onResult(route)
                        }
                    }
                })
    }

    internal fun setupVoiceInstructions(
            navManager: NavigationManager,
            onResult: (VoiceSkin) -> Unit
    ) {
        // The listeners are handed over only as WeakReferences. Only setupVoiceSkin's completion
        // leads startup onward.
        navManager.addNewInstructionEventListener(
                WeakReference(object : NavigationManager.NewInstructionEventListener() {
                    override fun onNewInstructionEvent() {
                        navManager.getNextManeuver()
                    }
                }));

        navManager.addPositionListener(WeakReference(object : NavigationManager.PositionListener() {
            override fun onPositionUpdated(loc: GeoPosition) {
                val coord: GeoCoordinate = loc.getCoordinate()
                val heading: Double = loc.getHeading()
                val speed: Double = loc.getSpeed()
                val tta = navManager.getTta(Route.TrafficPenaltyMode.DISABLED, true)
                val distance: Long = navManager.getDestinationDistance()
            }
        }))
        setupVoiceSkin(onResult)
    }

    /**
     * The voice catalog is ensured first, then the German TTS skin and the muted skin are fetched
     * one after the other.
     */
    private fun setupVoiceSkin(onResult: (VoiceSkin) -> Unit) {
        val catalog = VoiceCatalog.getInstance()
        val voiceSkinMarcCode = "ger" // german voice
        setupVoiceCatalog(catalog) {
            // The first catalog entry that is TTS and whose marcCode equals voiceSkinMarcCode,
            // ignoring case, is chosen.
            val voiceSkinId = catalog.catalogList
                    .find {
                        Log.i(TAG, "voice skin: ${it.isTts} - ${it.marcCode}")
                        it.isTts && it.marcCode.equals(voiceSkinMarcCode, ignoreCase = true)
                    }?.id
            Log.i(TAG, "found voice skin: $voiceSkinId");
            if (voiceSkinId != null) {
                // The muted skin is fetched only after the unmuted one. If either fetch fails,
                // stopWithError runs and onResult is never reached.
                getOrDownloadVoiceSkin(voiceSkinId) { unmutedVoiceSkin ->
                    getOrDownloadVoiceSkin(VOICE_SKIN_MUTED) { mutedVoiceSkin ->
                        this.mutedVoiceSkin = mutedVoiceSkin
                        this.unmutedVoiceSkin = unmutedVoiceSkin
                        // Example: if muteVoiceNavigation was called during startup, the flag is
                        // true and navigation starts with the muted skin.
                        onResult(if (!voiceNavigationMuted) unmutedVoiceSkin else mutedVoiceSkin)
                    }
                }
            } else {
                stopWithError(IllegalStateException("Voice skin not found in catalog: $voiceSkinMarcCode"))
            }
        }
    }

    /**
     * An installed skin is returned right away; otherwise it is downloaded first. A download error
     * ends the session.
     */
    internal fun getOrDownloadVoiceSkin(id: Long, onResult: (VoiceSkin) -> Unit) {
        val catalog = VoiceCatalog.getInstance()
        val onLocalVoiceSkin = { skinId: Long ->
            onResult(catalog.getLocalVoiceSkin(skinId)!!)
        }
        if (catalog.isLocalVoiceSkin(id)) {
            onLocalVoiceSkin(id)
        } else {
            catalog.downloadVoice(id,
                    object : VoiceCatalog.OnDownloadDoneListener {
                        override fun onDownloadDone(err: VoiceCatalog.Error?) {
                            if (err === VoiceCatalog.Error.NONE) {
                                onLocalVoiceSkin(id)
                            } else {
                                Log.e(TAG, "Error downloading voice skin with id: ${id} - ${err}")
                                stopWithError(IllegalStateException("Error downloading voice skin with id: ${id} - ${err}"))
                            }
                        }
                    })
        }
    }

    /**
     * The catalog is downloaded only when no local copy exists. Any download error ends the
     * session instead of calling onReady.
     */
    private fun setupVoiceCatalog(catalog: VoiceCatalog, onReady: () -> Unit) {
        if (catalog.isLocalCatalogAvailable) {
            onReady()
        } else {
            catalog.downloadCatalog(
                    object : VoiceCatalog.OnDownloadDoneListener {
                        override fun onDownloadDone(err: VoiceCatalog.Error?) {
                            if (err === VoiceCatalog.Error.NONE) {
                                onReady()
                            } else {
                                Log.e(TAG, "error downloading voice catalog: $err");
                                stopWithError(IllegalStateException("error downloading voice catalog: $err"))
                            }
                        }
                    })
        }
    }
}
