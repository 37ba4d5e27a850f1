/*
 * Bridges OkHttp's asynchronous callback to a suspended coroutine. OkHttpHelper.executeCall
 * enqueues a call with an instance of this class, and whichever callback OkHttp invokes resumes
 * the continuation. Transport failures are wrapped into library exception types, and successful
 * responses are handed back unchanged. Error status codes become exceptions, with 500 and the
 * authentication codes delegated to the helper so their bodies can be parsed.
 */
package com.solnonia.vtlib.okhttp

import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.RecoverableServerException
import com.solnonia.vtlib.exceptions.VtInterruptedException
import com.solnonia.vtlib.exceptions.VtIoException
import com.solnonia.vtlib.exceptions.VtRequestExecutionException
import com.solnonia.vtlib.exceptions.VtTimeoutException
import java.io.IOException
import java.io.InterruptedIOException
import java.net.SocketTimeoutException
import javax.net.ssl.SSLException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Holds the continuation to resume and the helper that converts error responses into exceptions;
 * executeCall creates a new instance for each call.
 */
class OkHttpCallback(
    private val cont: CancellableContinuation<Response>,
    private val helper: OkHttpHelper
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        // SocketTimeoutException extends InterruptedIOException, so it must be tested first, or
        // timeouts would surface as VtInterruptedException. SSLException is passed through
        // unwrapped, and every other IOException becomes VtIoException.
        val ex: Exception = if (e is SocketTimeoutException) {
            VtTimeoutException("A timeout error has occurred while executing this request.", e)
        } else if (e is InterruptedIOException) {
            VtInterruptedException("Request interrupted", e)
        } else if (e is SSLException) {
            e
        } else {
            VtIoException("Error reading response from server", e)
        }

        cont.resumeWithException(ex)
    }

    override fun onResponse(call: Call, response: Response) {
        // A successful response resumes the coroutine unclosed, so the caller owns it and must
        // close its body.
        if (response.isSuccessful) {
            cont.resume(response)
        } else {
            try {
                val ex: Exception = when {
                    // Branch order matters: 500 goes to the server-error parser, while 401, 403
                    // and the two deactivation codes go to the authentication handler, which reads
                    // the body to pick a message.
                    response.code == 500 -> helper.handleServerError(response)
                    response.code == 401
                            || response.code == 403
                            || response.code == ErrorCode.AccountDeactivated.value
                            || response.code == ErrorCode.DriverDeactivated.value -> helper.handleAuthenticationError(response)
                    response.code == 400
                            || response.code == 404
                            || response.code == 408
                            || response.code == 502
                            || response.code == 503
                            || response.code == 504 -> {
                        // These codes put only the status code into the exception, not the
                        // response, so the response is closed here to release its connection.
                        response.close()
                        RecoverableServerException(
                            "An unexpected server error has occurred. Code: ${response.code}",
                            null,
                            response.code
                        )
                    }
                    else -> VtRequestExecutionException(response, "Request completed with code: ${response.code}", null)
                }

                cont.resumeWithException(ex)
            } catch (e: Exception) {
                cont.resumeWithException(e)
            }
        }
    }
}
