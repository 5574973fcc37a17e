/*
 * Uploads a local file as a raw POST body to /api/upload on the last connected host and port, then
 * reads name=value lines from the response to find the server-path. The authorization header is a
 * static value that initializeCredentials must set first, either Basic from a username and
 * password or Negotiate from a Kerberos service ticket for an SPN fetched from the server. An
 * optional listener is told each time the whole upload percentage changes. Logging goes through
 * ClientLoggingUtil with subsystem 16, which SubSystemsUtil names Application.
 */
package com.rallarel.client.util;

import com.rallarel.api.UriHelper;
import com.rallarel.api.Util;
import com.rallarel.authentication.SsoWinAuthenticator;
import com.rallarel.common.util.CmlException;
import com.dell.dsm.services.localization.MessageDescriptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.codec.binary.Base64;

public class FileUploader
{
    /**
     * Stays null until initializeCredentials sets it, and is shared by every later upload.
     */
    private static String authorization;

    public static String uploadFile(String iFileName, String iAlternativeName, FileUploaderListener iFileUploaderListener)
            throws Exception, CmlException
    {
        debugLog("Request to upload file started [" + iFileName + "] alternate name [" + iAlternativeName + "]");

        String host = ClientConfigFile.getLastConnectionHost();
        int port = ClientConfigFile.getLastConnectionPort();

        File lFile = new File(iFileName);
        // The checks run in order: existence, then directory, then readability, each throwing a
        // CmlException with its own ClientCatalog message key.
        if (!lFile.exists())
            throw new CmlException(new MessageDescriptor("ClientCatalog", "FileDoesNotExist"));

        if (lFile.isDirectory())
            throw new CmlException(new MessageDescriptor("ClientCatalog", "FileIsADirectory"));

        if (!lFile.canRead())
            throw new CmlException(new MessageDescriptor("ClientCatalog", "FileIsNotReadable"));

        debugLog("File [" + iFileName + "] is ok.");
        debugLog("File is of size [" + lFile.length() + "] bytes.");

        String serverPath = "";
        URL url = new URL("https://" + host + ":" + port + "/api/upload");
        debugLog("Uploading to URL [" + url.toString() + "]");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("AUTHORIZATION", authorization);
        connection.setRequestProperty("Content-Type", "application/octet-stream");

        // A null alternative name falls back to the file's own name.
        String fileName = iAlternativeName == null ? lFile.getName() : iAlternativeName;
        connection.setRequestProperty("file-name", fileName);
        long fileLength = lFile.length();
        // Fixed-length streaming sends the Content-Length up front and does not buffer the body,
        // so exactly fileLength bytes must be written.
        connection.setFixedLengthStreamingMode(fileLength);
        try (OutputStream outputStream = connection.getOutputStream();
             InputStream filecontent = new FileInputStream(lFile))
        {
        byte[] buffer = new byte[64 * 1024];
        int count = filecontent.read(buffer);
        long lastPercent = 0;
        long sent = 0;
        while (count != -1)
        {
            outputStream.write(buffer, 0, count);
            sent += count;
            // For a 200,000-byte file, the first 65,536-byte chunk gives 6,553,600 / 200,000 = 32
            // percent; an empty file returns -1 on the first read, so this division never runs.
            long percent = sent * 100 / fileLength;
            // Reporting only on a change limits listener calls to about one per whole percent.
            if (percent != lastPercent)
            {
                lastPercent = percent;
                debugLog("Uploaded " + lastPercent + "%");
                if (iFileUploaderListener != null)
                    iFileUploaderListener.percentChanged((int) lastPercent);
            }
            count = filecontent.read(buffer);
        }
        outputStream.flush();
        }

        BufferedReader reader = null;
        try
        {
        // Reading the response code completes the request; anything other than 200 throws with the
        // code and message.
        int responseCode = connection.getResponseCode();
        debugLog("Received response code [" + responseCode + "]");

        if (responseCode != HttpURLConnection.HTTP_OK)
        {
            debugLog("Received message [" + connection.getResponseMessage() + "]");
            throw new CmlException(new MessageDescriptor("ClientCatalog", "UnableToUploadFile", null,
                                                         responseCode, connection.getResponseMessage()));
        }

        reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        String line = reader.readLine();
        while (line != null)
        {
            // A line without exactly one '=' is rejected, including a value that itself contains
            // '='; the first server-path wins, and an empty string is returned if none arrives.
            String[] nameValue = line.split("=");
            if (nameValue.length != 2)
            {
                throw new CmlException(new MessageDescriptor("ClientCatalog",
                                                             "BadResponseFromUploadServlet", null, line));
            }
            String name = nameValue[0];
            String value = nameValue[1];
            if (name.equals("server-path"))
            {
                serverPath = value;
                break;
            }
            line = reader.readLine();
        }
        }
        finally
        {
            // Runs on success and on error, so the reader is closed and the connection released
            // either way.
            if (reader != null)
                reader.close();
            connection.disconnect();
        }

        debugLog("Server path [" + serverPath + "]");

        return serverPath;
    }

    public static void initializeCredentials(String iUsername, String iPassword, String iHost, int iPort)
    {
        // Basic is used only when both username and password are non-null; otherwise Kerberos is
        // tried.
        if (iUsername != null && iPassword != null)
        {
            String secret = iUsername + ":" + iPassword;
            // getBytes uses the platform default charset for the credentials.
            authorization = "Basic " + new String(Base64.encodeBase64(secret.getBytes()));
            debugLog("Using BASIC authorization.");
        }
        else
        {
            try
            {
                debugLog("Using kerberos authentication.");
                // The SPN to request a ticket for is read as text from the server's spn/ endpoint.
                String certAddr = UriHelper.getHttpsUrlAsString(iHost, iPort, "spn/");
                debugLog("Using kerberos certificate address [" + certAddr + "]");
                URL certUrl = new URL(certAddr);
                InputStream stream = certUrl.openStream();
                String spn = Util.readFromStream(stream).trim();

                debugLog("Found SPN [" + spn + "]");

                SsoWinAuthenticator authenticator = new SsoWinAuthenticator();
                byte[] serviceTicket = authenticator.getApRequest(spn);
                // A null ticket leaves any earlier authorization value unchanged.
                if (serviceTicket != null)
                {
                    authorization = "Negotiate " + new String(Base64.encodeBase64(serviceTicket));
                    debugLog("Successfully generated authorization header");
                }
                else
                    debugLog("Unable to get service ticket for spn [" + spn + "]");
            }
            catch (Exception e)
            {
                // Failures are only logged, so callers get no error and the header keeps its
                // previous value.
                logException(e);
            }
        }

    }

    private static void debugLog(String iMessage)
    {
        ClientLoggingUtil.logMessage(iMessage, 1, 16);
    }

    private static void logException(Exception iEx)
    {
        ClientLoggingUtil.logException(iEx, 16);
    }
}
