/*
 * Robolectric tests of initSdk and FileDataParser. They cover the argument and Bluetooth refusals
 * that happen before any file is read, and the codes for missing, empty and undecodable init files
 * across the path, URI and content overloads. They also cover what the parser accepts and the
 * init-dependent readAuthDeviceInfoList and setNotificationInfo. Path and URI inits report later,
 * so the tests wait for them; phone() must be called before any file is read.
 */
package com.qn.device.out;

import com.qn.device.bean.FileData;
import com.qn.device.constant.CheckStatus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.Map;

import qnsdk.device.internal.util.FileDataParser;

import static com.qn.device.out.SdkTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void initSdkRefusesBeforeReadingTheFile() throws Exception {
        QNBleApi api = freshApi();
        Results results = new Results();
        // No callback is given, so nothing is recorded and the expected list begins with the null
        // app id.
        api.initSdk(APP_ID, "/x", null);
        api.initSdk(null, "/x", results);
        // A null path is refused before the Bluetooth check, which only the next call reaches.
        api.initSdk(APP_ID, (String) null, results);
        // Before phone() runs, the Bluetooth check fails.
        api.initSdk(APP_ID, "/x", results);
        phone();
        // After phone(), a non-file URI and empty content are both refused as illegal arguments.
        api.initSdk(APP_ID, new URI("http://example.invalid/init"), results);
        api.initSdk(APP_ID, "", true, results);
        assertEquals(java.util.Arrays.asList(code(CheckStatus.ERROR_INVALIDATE_APP_ID), code(CheckStatus.ERROR_ILLEGAL_ARGUMENT),
                code(CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED), code(CheckStatus.ERROR_ILLEGAL_ARGUMENT),
                code(CheckStatus.ERROR_ILLEGAL_ARGUMENT)), results.codes);
    }

    @Test
    public void initFileIsReadInTheBackgroundAndRefusedByTheLicenceCheck() throws Exception {
        phone();
        QNBleApi api = freshApi();
        File empty = folder.newFile("empty");
        File initFile = folder.newFile("init");
        Files.write(initFile.toPath(), "packed init file\n".getBytes());

        // A missing file and an empty file share one code; a readable file with undecodable text
        // gets ERROR_INIT_FILE instead.
        assertEquals(code(CheckStatus.ERROR_FIRST_DATA_FILE_URI), initFromPath(api, "/no/such/file"));
        assertEquals(code(CheckStatus.ERROR_FIRST_DATA_FILE_URI), initFromPath(api, empty.getPath()));
        assertEquals(code(CheckStatus.ERROR_INIT_FILE), initFromPath(api, initFile.getPath()));

        Results uriResults = new Results();
        api.initSdk(APP_ID, initFile.toURI(), uriResults);
        // The URI overload also reports later, so the test waits for the first code.
        await(() -> !uriResults.codes.isEmpty());
        assertEquals(code(CheckStatus.ERROR_INIT_FILE), uriResults.last());

        Results contentResults = new Results();
        api.initSdk(APP_ID, "packed init file", true, contentResults);
        // Asserted without await: this overload has already reported by the time initSdk returns.
        assertEquals(code(CheckStatus.ERROR_INIT_FILE), contentResults.last());
        // After every failed init, the ready flag stays false.
        assertFalse(QNBleApi.sdkReady);
    }

    /**
     * Uses a fresh Results for each call, waits until a code arrives, and requires exactly one.
     */
    private static int initFromPath(QNBleApi api, String path) throws Exception {
        Results results = new Results();
        api.initSdk(APP_ID, path, results);
        await(() -> !results.codes.isEmpty());
        assertEquals(1, results.codes.size());
        return results.last();
    }

    @Test
    public void parserReadsAnInitFileAndNothingElse() {
        FileData data = FileDataParser.parse(SETTINGS);
        assertEquals(APP_ID, data.getAppId());
        assertEquals(1700000000L, data.getUpdateTimeStamp());
        assertEquals(1, data.getServerType());
        assertTrue(data.isPhysiqueCalculation());
        // Index 3 of the models in SETTINGS is the VA entry; its type of 140 and category of 128
        // are parsed as separate values.
        FileData.ModelsBean va = data.getModels().get(3);
        assertEquals("0004", va.getInternalModel());
        assertEquals(140, va.getType());
        assertEquals(128, va.getCategory());
        assertTrue(va.hasFeature("wifi"));
        // Non-JSON text, an object without models, and null all give null.
        assertNull(FileDataParser.parse("not an init file"));
        assertNull(FileDataParser.parse("{\"app_id\":\"a\"}"));
        assertNull(FileDataParser.parse(null));
    }

    @Test
    public void readAuthDeviceInfoListAndSetNotificationInfo() throws Exception {
        phone();
        QNBleApi api = freshApi();
        Results results = new Results();
        api.initSdk(APP_ID, "packed init file", true, results);
        // Init failed, so the read returns null with ERROR_NOT_INIT_SDK.
        assertNull(api.readAuthDeviceInfoList(results));
        api.setNotificationInfo("title", "text", results);
        // Before init, setNotificationInfo repeats the last status.
        assertEquals(java.util.Arrays.asList(code(CheckStatus.ERROR_INIT_FILE), code(CheckStatus.ERROR_NOT_INIT_SDK),
                code(CheckStatus.ERROR_NOT_INIT_SDK)), results.codes);

        api = behindCheck();
        Map<String, String> models = api.readAuthDeviceInfoList(results);
        // The map holds the file's timestamp under update_time_stamp, next to each authorised
        // model id mapped to its name.
        assertEquals("1700000000", models.get("update_time_stamp"));
        assertEquals("VA", models.get("0004"));
        assertEquals(11, models.size());
        api.setNotificationInfo("title", "text", results);
        assertEquals(code(CheckStatus.OK), results.last());
    }
}
