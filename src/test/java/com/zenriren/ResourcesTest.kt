/*
 * Checks under a bare Application that the ids in R and the names in the joined resources point to
 * the same entries: looking up app_name and ic_launcher by name in the package gives the R ids,
 * the string reads as expected and the drawable has a positive width.
 */
package com.zenriren

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {

    @Test
    fun resourcesAreJoinedUnderRJavaIds() {
        val resources = RuntimeEnvironment.getApplication().resources

        assertEquals(R.string.app_name, resources.getIdentifier("app_name", "string", "com.zenriren"))
        assertEquals("Zenriren", resources.getString(R.string.app_name))
        assertEquals(R.drawable.ic_launcher, resources.getIdentifier("ic_launcher", "drawable", "com.zenriren"))
        assertTrue(resources.getDrawable(R.drawable.ic_launcher, null).intrinsicWidth > 0)
    }
}
