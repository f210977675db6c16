/*
 * Builds the network stack from the di providers, from the OkHttp client through Retrofit and the
 * API service to the OTA and lock repositories, and runs each job against the server that
 * startServer starts before every test. Every provider sits behind a lazy delegate, so each test
 * builds its own objects on first use. The tests that redirect an endpoint set zenriren.baseUrl or
 * zenriren.lockUrl before they first touch a repository, and stopServer clears both properties.
 * Assertions check the repository results and also the request paths the server logged, counted
 * through asked.
 */
package com.zenriren.data

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.test.core.app.ApplicationProvider
import com.zenriren.AppHarness
import com.zenriren.data.repo.RepoResult
import com.zenriren.di.DatasourceModule
import com.zenriren.di.NetworkModule
import com.zenriren.di.RepoModule
import com.zenriren.feature.splash.SplashViewModel
import com.zenriren.presentation.navigation.NavigationManager
import java.net.InetAddress
import java.net.ServerSocket
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.StandInServer

/**
 * The firmware catalogue, the download and the lock check against the stand-in server, through the
 * app's classes joined as di/ joins them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkJobsTest {

    /**
     * Reassigned in every startServer from AppHarness.server after serve(), so asked reads the log
     * of the current test's server.
     */
    private lateinit var server: StandInServer

    private val context: Context get() = ApplicationProvider.getApplicationContext()
    /**
     * The same listener goes to both the OkHttp client and the OTA data source, so the progress
     * the download reports also reaches listener.progressFlow, which downloadReportsRisingProgress
     * collects.
     */
    private val listener by lazy { NetworkModule.provideDownloadProgressListener() }
    private val apiService by lazy {
        NetworkModule.provideApiService(
            NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient(context, listener))
        )
    }
    private val localSource by lazy { DatasourceModule.provideDeviceLocalSource(context) }
    private val otaRepository by lazy {
        RepoModule.provideOtaRepository(NetworkModule.provideOtaDataSource(apiService, listener), localSource)
    }
    private val lockRepository by lazy {
        RepoModule.provideLockRepository(NetworkModule.provideLockNetDataSource(apiService), localSource)
    }

    @Before
    fun startServer() {
        AppHarness.serve()
        server = AppHarness.server
    }

    @After
    fun stopServer() {
        AppHarness.shutDown()
        System.clearProperty("zenriren.baseUrl")
        System.clearProperty("zenriren.lockUrl")
    }

    /**
     * Counts exact matches of path in the server's request log, for example 2 for
     * "/api/last-update" after two catalogue checks.
     */
    private fun asked(path: String) = server.requests().count { it == path }

    @Test
    fun catalogueIsFetchedMappedAndStored() = runBlocking {
        assertEquals(RepoResult.Success(Unit), otaRepository.checkFirmwareInfo())

        // The stored catalogue is read back here, so this checks the mapping into the app's model
        // after checkFirmwareInfo has stored it.
        val info = (otaRepository.getFirmwareInfo() as RepoResult.Success).data!!
        assertEquals(listOf("SX150", "SX180"), info.batteries.map { it.model })
        assertEquals(listOf("20", "21", "22"), info.batteries[0].nmeaBatteriesVersions)
        assertEquals("1.3", info.batteries[0].revokedVictronFirmwares.single().version)
        assertEquals("files/bl24-2.1-victron.bin", info.firmwares.last().versions.first().file)
        assertEquals(info, otaRepository.onFirmwareInfoChanged.first())
        assertTrue(otaRepository.getLatestFirmwareInfoCheckTime() > 0)
    }

    @Test
    fun unchangedLastUpdateSkipsTheCatalogue() = runBlocking {
        otaRepository.checkFirmwareInfo()
        assertEquals(RepoResult.Success(Unit), otaRepository.checkFirmwareInfo())

        // The last-update endpoint is asked on every check, but the catalogue is fetched once,
        // because the second check sees the same last-update answer.
        assertEquals(2, asked("/api/last-update"))
        assertEquals(1, asked("/api/updates"))
    }

    @Test
    fun aServerSlowerThanThreeSecondsGivesError() = runBlocking {
        // This socket is bound with a backlog of 1 but never accepted or answered, so the request
        // can only end through the client's timeout, and the 10 s bound shows it gives up well
        // before the test hangs.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { silent ->
            System.setProperty("zenriren.baseUrl", "http://127.0.0.1:${silent.localPort}/api/")

            val started = System.currentTimeMillis()
            assertTrue(otaRepository.checkFirmwareInfo() is RepoResult.Error)
            assertTrue(System.currentTimeMillis() - started < 10_000)
            // Success(null) shows that the failed check stored no catalogue.
            assertEquals(RepoResult.Success(null), otaRepository.getFirmwareInfo())
        }
    }

    @Test
    fun downloadReportsRisingProgress() = runBlocking {
        val progress = mutableListOf<Int>()
        // With UNDISPATCHED the block runs on this thread until it first suspends, so the
        // collector is already waiting on progressFlow before downloadFirmware starts.
        val collected = async(Dispatchers.Default, CoroutineStart.UNDISPATCHED) {
            withTimeout(5000) { listener.progressFlow.first { it == 100 } }
        }

        val result = otaRepository.downloadFirmware("files/bl24-2.1-victron.bin") { progress += it }

        val bytes = (result as RepoResult.Success).data!!
        // Skips the first byte and reads 34 ASCII bytes, which is exactly the length of the
        // expected text.
        assertEquals("ZENRIREN FIRMWARE bl24 2.1 victron", String(bytes, 1, 34, Charsets.US_ASCII))
        assertTrue(progress.size >= 2)
        // A list equals its own sorted, de-duplicated copy only if it strictly rises, so the
        // progress repeats no value and never goes back.
        assertEquals(progress.sorted().distinct(), progress)
        assertEquals(100, progress.last())
        assertEquals(100, collected.await())
    }

    @Test
    fun lockAsksOnFirstRunThenEvery20RunsAndLocksOnActive0() = runBlocking {
        // The first call always asks the server, and this server's answer makes isActive false.
        assertEquals(RepoResult.Success(false), lockRepository.isActive())
        assertEquals(1, asked("/lock/active.json"))

        // As stored after an earlier server had answered active.
        localSource.setActive(true)
        // After a stored true, the next 20 calls answer from storage without a request, so the
        // count stays at 1.
        repeat(20) { assertEquals(RepoResult.Success(true), lockRepository.isActive()) }
        assertEquals(1, asked("/lock/active.json"))

        // The 21st call after the stored value asks again, and the server's answer replaces the
        // stored true with false.
        assertEquals(RepoResult.Success(false), lockRepository.isActive())
        assertEquals(2, asked("/lock/active.json"))
    }

    @Test
    fun aReleaseBuildWritesNoRequestOrResponseToTheLog() = runBlocking {
        val logged = mutableListOf<String>()
        // OkHttp logs through java.util.logging under its client class name, so a handler on that
        // logger sees anything it writes.
        val okHttpLog = Logger.getLogger(OkHttpClient::class.java.name)
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { logged += record.message }
            override fun flush() {}
            override fun close() {}
        }
        okHttpLog.addHandler(handler)
        try {
            lockRepository.isActive()
        } finally {
            // The handler is removed in finally so it cannot collect messages from later tests if
            // isActive throws.
            okHttpLog.removeHandler(handler)
        }
        // Confirms a request really went out, so the empty log below is not empty only because
        // nothing happened.
        assertEquals(1, asked("/lock/active.json"))
        assertEquals(emptyList<String>(), logged)
    }

    @Test
    fun aFailedLockRequestIsNotCountedAsActive() = runBlocking {
        System.setProperty("zenriren.lockUrl", server.baseUrl() + "no-such-lock")
        localSource.setActive(true)
        // These 20 calls use up the run of answers taken from the stored true, so the next call
        // has to reach the network.
        repeat(20) { lockRepository.isActive() }

        // The lock URL points to a path the server does not serve, so that request fails and gives
        // Error rather than the stored true.
        assertTrue(lockRepository.isActive() is RepoResult.Error)
    }

    @Test
    fun splashChecksFirmwareThenGoesToTheLockScreen() {
        val routes = mutableListOf<String>()
        // Records each destination and never navigates, so the test sees the routes the view model
        // picks.
        val navigationManager = object : NavigationManager {
            override var navController: NavController? = null
            override fun navigate(destination: String, navOptions: NavOptions) {
                routes += destination
            }
        }

        SplashViewModel(otaRepository, lockRepository, navigationManager, SavedStateHandle())
        // Waits at most about 5 s, sleeping 50 ms per round only while no route has arrived, and
        // idles the main looper each round so work posted there runs.
        repeat(100) {
            if (routes.isEmpty()) Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals(listOf("lock"), routes)
        // The exact list also fixes the order: the catalogue is checked before the lock is asked.
        assertEquals(listOf("/api/last-update", "/api/updates", "/lock/active.json"), server.requests())
    }
}
