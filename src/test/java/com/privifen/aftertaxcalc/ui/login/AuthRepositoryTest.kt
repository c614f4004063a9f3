/*
 * Runs AuthRepository against a local auth server that is started before each test, with
 * NetworkManager reset and pointed at it. The server exposes the code it last issued, so a login
 * can use that code or one known to differ. tearDown stops the server and resets NetworkManager
 * again, so no test inherits another's base URL.
 */
package com.privifen.aftertaxcalc.ui.login

import authstub.AuthStubServer
import com.privifen.aftertaxcalc.net.api.ApiException
import com.privifen.aftertaxcalc.net.http.NetworkManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.ServerSocket

/** AuthRepository against the local stand-in server (stubs/auth-server). */
@RunWith(RobolectricTestRunner::class)
class AuthRepositoryTest {

    private val phone = "13800138000"
    private lateinit var server: AuthStubServer

    @Before
    fun setUp() {
        // Port 0 lets the system choose a free port.
        server = AuthStubServer.start(0)
        connect(server.port())
    }

    @After
    fun tearDown() {
        server.stop()
        NetworkManager.resetForTest()
    }

    private fun connect(port: Int) {
        NetworkManager.resetForTest()
        NetworkManager.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:$port/")
    }

    @Test
    fun sentCodeLogsIn() = runBlocking<Unit> {
        val repo = AuthRepository("测试")
        assertTrue(repo.sendCode(phone).isSuccess)
        val data = repo.login(phone, server.lastCodeFor(phone)).getOrThrow()
        assertTrue(data.token.isNotBlank())
        assertEquals(phone, data.user?.phone)
    }

    @Test
    fun wrongCodeFailsWithServerMessage() = runBlocking<Unit> {
        val repo = AuthRepository("测试")
        repo.sendCode(phone).getOrThrow()
        // Whichever of the two the server issued, the other one is guaranteed to be wrong.
        val wrong = if (server.lastCodeFor(phone) == "000000") "111111" else "000000"
        val error = repo.login(phone, wrong).exceptionOrNull() as ApiException
        assertEquals("验证码错误", error.message)
    }

    @Test
    fun absentServerGivesNetworkMessage() = runBlocking<Unit> {
        // Binds a free port and closes it at once, so nothing listens there and the request cannot
        // connect.
        connect(ServerSocket(0).use { it.localPort })
        val error = AuthRepository("测试").sendCode(phone).exceptionOrNull() as ApiException
        assertEquals("网络连接失败", error.message)
    }
}
