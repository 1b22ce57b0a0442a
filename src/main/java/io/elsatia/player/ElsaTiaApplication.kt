/*
 * Lets Hilt build the app-wide injection graph for this application.
 */
package io.elsatia.player

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class ElsaTiaApplication : Hilt_ElsaTiaApplication()
