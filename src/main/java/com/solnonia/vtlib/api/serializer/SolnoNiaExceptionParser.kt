/*
 * Turns a failed server response into a SolnoNiaException, choosing a parser from the body's
 * content type. For JSON bodies, the code, message and description fields are read, and the
 * description is itself parsed as XML to get a Details element. Any other type is parsed as an XML
 * document, and its first Error element supplies the code, message and details. Both paths build a
 * VtRequestExecutionException carrying an UnknownServerError, and that becomes the cause handed to
 * SolnoNiaException.create.
 */
package com.solnonia.vtlib.api.serializer

import android.text.TextUtils
import android.util.Log
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.UnknownServerError
import com.solnonia.vtlib.exceptions.SolnoNiaException
import com.solnonia.vtlib.exceptions.VtRequestExecutionException
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.TAG
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.xml.sax.SAXException
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException

/**
 * Parses the raw response from the server and maps it to an app specific exception.
 */
class SolnoNiaExceptionParser {

    /**
     * With peek true the body is read from a copy, so the response's own body stays unread for
     * later consumers; with peek false the real body is consumed here.
     */
    @Throws(IOException::class)
    fun parseException(response: Response, peek: Boolean): SolnoNiaException {
        val body = if (peek) response.peekBody(Long.MAX_VALUE) else response.body
        // A missing body, or a body without a content type, cannot be routed, so this throws an
        // IOException instead of returning an exception.
        val type = body?.contentType() ?: throw IOException("$TAG parseException")

        // Only an exact json subtype goes to the JSON path: application/json; charset=utf-8 has
        // subtype json, while application/problem+json has subtype problem+json and falls through
        // to the XML parser.
        return if ("json" == type.subtype) {
            parseJson(body.string(), response)
        } else {
            parseXml(body.byteStream(), response)
        }
    }

    @Throws(IOException::class)
    private fun parseJson(mMessage: String, response: Response): SolnoNiaException {

        var json: JSONObject
        try {
            // Malformed JSON is not thrown; it comes back as the result, wrapped with the response
            // and the JSONException.
            json = JSONObject(mMessage)
        } catch (e: JSONException) {
            return VtRequestExecutionException(
                response,
                "Error creating JSONObject from errorMessage",
                e
            )
        }

        // The opt getters tolerate missing fields: a missing code reads as 0 before mapping, and a
        // missing message or description reads as an empty string.
        val errorCode = ErrorCode.forValue(json.optInt("code"))
        val message = json.optString("message")
        val description = json.optString("description")

        var details: Element? = null
        try {
            // The description holds XML text; if it fails to parse, the wrapped parse error is
            // returned as the result rather than propagated.
            details = getDetailsElement(description, response)
        } catch (e: VtRequestExecutionException) {
            return e
        }

        // This wrapper is not returned directly; it becomes the cause handed to create, alongside
        // the code, message and any details.
        val errorMessage = VtRequestExecutionException(
            response,
            "Unknown error completing request.",
            UnknownServerError(errorCode, message)
        )
        return SolnoNiaException.create(
            errorCode,
            message,
            details,
            errorMessage
        )
    }

    // Server-supplied XML must not pull in external entities
    private fun newSecureDocumentBuilderFactory(): DocumentBuilderFactory {
        val factory = DocumentBuilderFactory.newInstance()
        try {
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
        } catch (e: ParserConfigurationException) {
            // Parser does not support these features; it does not resolve external entities either
        }
        return factory
    }

    /**
     * Returns null for a null or empty description without parsing, so JSON errors with no
     * description carry no details.
     */
    private fun getDetailsElement(description: String, response: Response): Element? {
        if (TextUtils.isEmpty(description)) {
            return null
        }

        var stream: ByteArrayInputStream? = null
        try {
            stream = ByteArrayInputStream(description.toByteArray())
            val factory = newSecureDocumentBuilderFactory()
            val builder = factory.newDocumentBuilder()
            val doc = builder.parse(stream)
            // A document without a Details element yields null.
            return doc.getElementsByTagName("Details").item(0) as Element?
        } catch (e: ParserConfigurationException) {
            // All three parse failures are handled alike: logged, then rethrown as a
            // VtRequestExecutionException tied to the response, which parseJson catches and
            // returns.
            Log.e(TAG, "Error parsing exception details: ", e)
            throw VtRequestExecutionException(
                response,
                "Error parsing exception details", e
            )
        } catch (e: IOException) {
            Log.e(TAG, "Error parsing exception details: ", e)
            throw VtRequestExecutionException(
                response,
                "Error parsing exception details", e
            )
        } catch (e: SAXException) {
            Log.e(TAG, "Error parsing exception details: ", e)
            throw VtRequestExecutionException(
                response,
                "Error parsing exception details", e
            )
        } finally {
            // Runs after the return or throw above, so the in-memory stream is closed in every
            // case.
            VtFileUtils.closeStream(stream)
        }
    }

    /**
     * Unlike the JSON path, parse failures here are thrown to the caller of parseException instead
     * of being returned, and the stream, which may be the response body itself, is closed whether
     * parsing succeeds or not.
     */
    private fun parseXml(stream: InputStream, response: Response): SolnoNiaException {
        try {
            val dbFactory = newSecureDocumentBuilderFactory()
            val dBuilder = dbFactory.newDocumentBuilder()
            val doc = dBuilder.parse(stream)

            return readErrorMessage(doc, response)
        } catch (e: ParserConfigurationException) {
            Log.e(TAG, "Error parsing exception details: ", e)
            throw VtRequestExecutionException(
                response,
                "Error parsing exception details", e
            )
        } catch (e: IOException) {
            Log.e(TAG, "Error parsing exception details: ", e)
            throw VtRequestExecutionException(
                response,
                "Error parsing exception details", e
            )
        } catch (e: SAXException) {
            Log.e(TAG, "Error parsing exception details: ", e)
            throw VtRequestExecutionException(
                response,
                "Error parsing exception details", e
            )
        } finally {
            VtFileUtils.closeStream(stream)
        }
    }

    private fun readErrorMessage(doc: Document, response: Response): SolnoNiaException {
        val nErrorList = doc.getElementsByTagName("Error")
        // A well-formed document with no Error element still yields an exception, mapped to
        // ErrorCode.InternalError with a fixed message.
        if (nErrorList.length > 0) {
            // Only the first Error element is used; ErrorCode and Message must both be
            // present or this throws, while Details is optional.
            val nErrorNode = nErrorList.item(0) as Element
            val errorCode = nErrorNode.getElementsByTagName("ErrorCode")
                .item(0).textContent.toInt()
            val responseMessage = nErrorNode.getElementsByTagName("Message")
                .item(0).textContent
            val details = nErrorNode.getElementsByTagName("Details")
                .item(0) as Element?
            val cause = VtRequestExecutionException(
                response,
                "Unknown error completing request.",
                UnknownServerError(ErrorCode.forValue(errorCode), responseMessage)
            )
            return SolnoNiaException.create(
                ErrorCode.forValue(errorCode),
                responseMessage,
                details,
                cause
            )
        } else {
            return VtRequestExecutionException(
                response,
                "Unknown error completing request.",
                UnknownServerError(
                    ErrorCode.InternalError,
                    "Internal Error from Server"
                )
            )
        }
    }

}
