package com.syradex.vclaim;

import android.widget.TextView;

import com.syradex.vclaim.Others.AppData;
import com.syradex.vclaim.activity.AdvisorDashBoardActivity;
import com.syradex.vclaim.activity.EngineerDashboardActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends BackendTestCase {
    @Test
    public void startFetchesTheConfigurationFromTheSavedServer() {
        openLogin();
        assertEquals(backend.socketUrl(), AppData.socket_url);
        assertEquals(String.valueOf(backend.socketPort()), AppData.socket_port);
        assertEquals(backend.recordingUrl(), AppData.DOCKER_URL);
        assertEquals(backend.fileServerUrl() + "/", AppData.FILE_UPLOAD_URL);
    }

    @Test
    public void advisorLogsInToTheAdvisorDashboard() {
        AdvisorDashBoardActivity dashboard = loginAs("advisor1", "Advisor@2024", AdvisorDashBoardActivity.class);
        assertTrue(AppData.isAdvisor);
        assertEquals(AppData.fullName, ((TextView) dashboard.findViewById(R.id.txtuseFullname)).getText().toString());
        idleUntil(() -> backend.relay().isConnected("advisor1"));
    }

    @Test
    public void engineerLogsInToTheEngineerDashboard() {
        EngineerDashboardActivity dashboard = loginAs("engineer1", "Engineer@123", EngineerDashboardActivity.class);
        assertFalse(AppData.isAdvisor);
        assertEquals(AppData.employeeTypeEngineer, AppData.employeeType);
        assertEquals(AppData.fullName, ((TextView) dashboard.findViewById(R.id.txtuseFullname)).getText().toString());
    }
}
