/*
 * Uploads local files to a file server as multipart HTTP POSTs and returns the URL the server
 * reports in its JSON reply, with MD5 hex helpers alongside. upload_old uses the
 * commons-httpclient 3 API with its parameters in the query string and throws on failure. upload
 * uses the HttpClient 4 API, sends its parameters as form parts and returns an empty string on any
 * failure. Both MD5 helpers build their hex text through toHexString.
 */
package com.star.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpFile {
    private static final Logger Log = LoggerFactory.getLogger(HttpFile.class);
    /**
     * Uppercase hex alphabet indexed by a 4-bit value from 0 to 15; toHexString looks up each
     * half-byte here.
     */
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    private static AtomicInteger index = new AtomicInteger(0);

    /**
     * Sends the file as one multipart part named "file", with sender, receiver, scope and file
     * name in the query string, and returns the "url" field of a 200 JSON reply. Any other status
     * throws. A 200 reply lacking "url_slt" or "url" is only logged, and the method then returns
     * an empty string.
     */
    public static String upload_old(String targetURL, String fileName)
            throws Exception {
        File targetFile = new File(fileName);
        // The base name is URL-encoded as UTF-8 so spaces and non-ASCII names survive the query
        // string, e.g. "a b.png" becomes "a+b.png".
        targetURL += "?senderJid=admin@im.example&&receiverJid=admin@im.example"
                +
                "&&scope=2&&fileName=" + URLEncoder.encode(targetFile.getName(), "UTF-8");
        Log.info("HttpFile upload begin\r\n" + ",targetURL : " + targetURL
                + "\r\n" + ",fileName : " + fileName + "\r\n"
        );
        PostMethod filePost = new PostMethod(targetURL);
        try {
            Part[] parts = { new FilePart("file", targetFile) };
            filePost.setRequestEntity(new MultipartRequestEntity(parts,
                    filePost.getParams()));
            HttpClient client = new HttpClient();
            // Only the connect timeout is set, to 5000 ms.
            client.getHttpConnectionManager().getParams()
                    .setConnectionTimeout(5000);

            Log.info("HttpFile uploading...");
            int status = client.executeMethod(filePost);
            if (status == 200) {
                String responseBody = filePost.getResponseBodyAsString();
                Log.info("HttpFile upload success.responseBody is "
                        + responseBody);
                JSONObject json = new JSONObject(responseBody);
                String rResult = "";
                String rUrlSlt = "";
                String rUrl = "";
                // getString throws when a key is absent, so both "url_slt" and "url" must be
                // present to return a URL; that exception is caught here and not rethrown.
                try {
                    rUrlSlt = json.getString("url_slt");
                    rUrl = json.getString("url");
                    Log.info("HttpFile upload success.rUrlSlt is " + rUrlSlt
                            + ",rUrl is " + rUrl );
                    return rUrl;
                } catch (Exception e) {
                    Log.info("get uploaded url fail.");
                }
            } else {

                Log.info("HttpFile upload fail.status is " + status);
                throw new Exception("upload file fail");
            }
        } catch (Exception ex) {
            Log.info("HttpFile upload fail." + ex.getMessage());
            throw ex;
        } finally {
            // Runs on every path, including the early return of rUrl, so the connection is always
            // released.
            filePost.releaseConnection();
        }
        Log.info("HttpFile upload end");
        return "";
    }

    /**
     * Returns the uploaded file's URL, or "" when profileId or password fails the
     * StringUtils.isNull check or when any step fails. Exceptions are caught and logged, not
     * thrown, so callers must test for the empty string.
     */
    public static String upload(String fileServer,
                                String profileId,
                                String password,
                                String orgId,
                                String fullFileName,
                                boolean needIcon) {
        Log.info("HttpFile upload .fileServer is " + fileServer
                 + " fullFileName is " + fullFileName);
        if(StringUtils.isNull(profileId) || StringUtils.isNull(password) ){
        Log.error("HttpFile upload fail.profileid "+profileId+" is not found");
            return "";
        }

        CloseableHttpClient httpClient = null;
        CloseableHttpResponse response = null;
        String url = "";
        HttpEntity resEntity = null;
        String FILE_SERVER = "";
        try {

            httpClient = HttpClients.createDefault();

            FILE_SERVER = "http://" + fileServer + "/"
                          + "upload";
            String filename = "";
            // Takes the text after the last separator for the current system, e.g. "/tmp/a.png"
            // gives "a.png" on linux. With no separator, lastIndexOf returns -1 and +1 makes it 0,
            // so the whole string is kept.
            SystemType systemtype = CommonGlobal.getSystemType();
            if (systemtype.equals(SystemType.windows)) {
                filename = fullFileName.substring(fullFileName
                        .lastIndexOf("\\") + 1, fullFileName.length());
            } else if (systemtype.equals(SystemType.linux)) {
                filename = fullFileName.substring(fullFileName
                        .lastIndexOf("/") + 1, fullFileName.length());
            }
                HttpPost httpPost = new HttpPost(FILE_SERVER);

            FileBody bin = new FileBody(new File(fullFileName));
            // The token is the uppercase MD5 hex of profileId, "==" and password; for profileId
            // "u1" and password "p" it hashes "u1==p". md5sumStr does not lowercase, unlike
            // md5sumFile.
            StringBody token = new StringBody(md5sumStr(profileId + "==" + password),
                    ContentType.create("text/plain", Consts.UTF_8));
            StringBody category = null;
            // A non-null orgId selects category "pub" and also adds an orgId part below; without
            // it the category is "pri".
            if (orgId != null) {
                category = new StringBody("pub", ContentType.create(
                        "text/plain", Consts.UTF_8));
            } else {
                category = new StringBody("pri", ContentType.create(
                        "text/plain", Consts.UTF_8));
            }
            StringBody type = new StringBody("avatar", ContentType.create(
                    "text/plain", Consts.UTF_8));
            StringBody fileName = new StringBody(filename,
                    ContentType.create("text/plain", Consts.UTF_8));
            // hashCode is the lowercase MD5 hex of the file's bytes, computed by reading the whole
            // file once before the upload.
            StringBody hashCode = new StringBody(md5sumFile(fullFileName),
                    ContentType.create("text/plain", Consts.UTF_8));
            StringBody pId = new StringBody(profileId, ContentType.create(
                    "text/plain", Consts.UTF_8));
            StringBody needIconParam = new StringBody(String.valueOf(needIcon),ContentType.create(
                    "text/plain", Consts.UTF_8));
            StringBody oId = null;
            if (orgId != null) {
                oId = new StringBody(orgId, ContentType.create(
                        "text/plain", Consts.UTF_8));
            }

            HttpEntity reqEntity = null;
            // The two builders differ only in whether the orgId part is included; the other parts
            // are added in the same order.
            if (oId != null) {
                reqEntity = MultipartEntityBuilder.create()
                        .addPart("token", token).addPart("category",category)
                        .addPart("type", type).addPart("fileName", fileName)
                        .addPart("hashCode", hashCode)
                        .addPart("profileId", pId).addPart("orgId", oId)
                        .addPart("file", bin).addPart("needIcon", needIconParam).build();

            } else {
                reqEntity = MultipartEntityBuilder.create()
                        .addPart("token", token).addPart("category", category)
                        .addPart("type", type).addPart("fileName", fileName)
                        .addPart("hashCode", hashCode)
                        .addPart("profileId", pId).addPart("file", bin).addPart("needIcon", needIconParam).build();

            }

            httpPost.setEntity(reqEntity);
            response = httpClient.execute(httpPost);

            resEntity = response.getEntity();
            // The reply is parsed with net.sf.json. If parsing or getString("url") throws, the
            // catch below logs it and url stays "".
            if (resEntity != null) {
                String responseContent = EntityUtils.toString(resEntity,
                        Charset.forName("UTF-8"));
                net.sf.json.JSONObject jsonObject = net.sf.json.JSONObject
                        .fromObject(responseContent);
                url = jsonObject.getString("url");
                Log.info("HttpFile upload success.url is " + url);
            } else {
                Log.error("HttpFile upload fail.");
            }
        } catch (Exception e) {
            Log.error("HttpFile upload exception." + e);
        } finally {
            // Each cleanup step has its own try, so a failure while consuming the entity or
            // closing the response still lets the later steps close the client.
            try {
                if (resEntity != null) {
                    EntityUtils.consume(resEntity);
                }
            } catch (IOException e) {
            }
            try {
                if (response != null) {
                    response.close();
                }
            } catch (Exception e) {
            }
            try {
                if (httpClient != null) {
                    httpClient.close();
                }
            } catch (Exception e) {
                Log.error("HttpFile upload exception." + e);

            }
        }
        return url;

    }

    /**
     * Returns the MD5 of the string's UTF-8 bytes as 32 uppercase hex characters, or null if
     * hashing throws.
     */
    public static String md5sumStr(String str) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(str.getBytes("UTF-8"));
            return toHexString(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Hashes the file in 1024-byte chunks and returns 32 lowercase hex characters, or null if
     * opening or reading fails. read returns -1 at end of file, which ends the loop.
     */
    public static String md5sumFile(String filePath) {
        InputStream fis;
        byte[] buffer = new byte[1024];
        int numRead = 0;
        MessageDigest md5 = null;
        try {
            fis = new FileInputStream(filePath);
            md5 = MessageDigest.getInstance("MD5");
            while ((numRead = fis.read(buffer)) > 0) {
                md5.update(buffer, 0, numRead);
            }
            fis.close();
            return toHexString(md5.digest()).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes two characters per byte, high half first, e.g. byte 0xAF gives "AF". Masking with
     * 0xf0 before the shift drops the sign bits Java adds to negative bytes, so a byte of -1
     * indexes 15 and not a negative position.
     */
    public static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }
}
