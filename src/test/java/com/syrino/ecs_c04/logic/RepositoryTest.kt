package com.syrino.ecs_c04.logic

import android.os.Looper
import androidx.lifecycle.LiveData
import com.google.gson.Gson
import com.syrino.ecs_c04.logic.model.PhoneLoginRequest
import com.syrino.ecs_c04.logic.network.RetrofitHttp
import com.syrino.ecs_c04.logic.network.ServiceCreator
import com.syrino.stubs.backend.BackendStandIn
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Requests through Repository against the backend stand-in on a free port of this machine.
 */
@RunWith(RobolectricTestRunner::class)
class RepositoryTest {

    @Before
    fun setUp() {
        saveServer(BackendStandIn.start(0, 0)[0])
    }

    @After
    fun tearDown() {
        BackendStandIn.stop()
    }

    /** What the server settings screen does when it saves an address. */
    private fun saveServer(port: Int) {
        Repository.saveHttpPath("http://127.0.0.1:$port/api/rtpWeb/")
        ServiceCreator.refreshHttp()
        RetrofitHttp.refresh()
    }

    private fun json(body: Any) =
        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(body))

    private fun <T> await(data: LiveData<Result<T>>): Result<T> {
        var result: Result<T>? = null
        data.observeForever { result = it }
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result!!
    }

    @Test
    fun savedServerAddressTakesEffectForTheNextRequest() {
        assertTrue(await(Repository.testHttp(json(emptyMap<String, Any>()))).isSuccess)
        // the server moves to another port; the old one is closed
        val moved = BackendStandIn.start(0, 0)[0]
        assertTrue(await(Repository.testHttp(json(emptyMap<String, Any>()))).isFailure)

        saveServer(moved)
        assertEquals(0, await(Repository.testHttp(json(emptyMap<String, Any>()))).getOrThrow().code)
    }

    @Test
    fun failedRequestReachesCallerAsFailedResult() {
        // a path the server doesn't serve: HTTP 404, no body
        assertTrue(await(Repository.getOrganizationAndFriends(json(emptyMap<String, Any>()))).isFailure)
        // no server at the address
        BackendStandIn.stop()
        assertTrue(await(Repository.login(json(PhoneLoginRequest("13800000001", "Judge@2024")))).isFailure)
    }

    @Test
    fun loginSessionCookieIsSentWithTheNextRequest() {
        // the status request names no user: the server knows the caller only by the session
        assertEquals(1, await(Repository.getIdentificationStatus(json(emptyMap<String, Any>()))).getOrThrow().code)

        val login = await(Repository.login(json(PhoneLoginRequest("13800000001", "Judge@2024")))).getOrThrow()
        assertEquals(0, login.code)

        val status = await(Repository.getIdentificationStatus(json(emptyMap<String, Any>()))).getOrThrow()
        assertEquals(0, status.code)
        assertEquals(1, status.result!!.ocrStatus)
        assertEquals(1, status.result!!.faceStatus)
    }
}
