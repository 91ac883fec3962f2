// Part of the stand-in backend: the REST API (every call of the app's API_Interfaces), the file
// server and the recording server. Each answer is computed from the Store, in the shape of the
// app's model classes; where the app's caller seals or opens a "payload", so does this.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import stubserver.Backend.Fault;
import stubserver.Backend.Part;
import stubserver.Backend.Reply;
import stubserver.Backend.Request;
import stubserver.Store.Account;
import stubserver.Store.Call;
import stubserver.Store.Claim;
import stubserver.Store.DocType;
import stubserver.Store.Document;
import stubserver.Store.Schedule;
import stubserver.Store.Workshop;

class Api {

    private final Backend backend;
    private final Store store;

    Api(Backend backend, Store store) {
        this.backend = backend;
        this.store = store;
    }

    // ---- JSON helpers ----

    /** {"key": value, ...} from key, value pairs. */
    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.add((String) keyValues[i], Backend.GSON.toJsonTree(keyValues[i + 1]));
        }
        return o;
    }

    static <T> JsonArray list(List<T> items, Function<T, JsonElement> shape) {
        JsonArray array = new JsonArray();
        items.forEach(item -> array.add(shape.apply(item)));
        return array;
    }

    static String str(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    static long num(String value) {
        try {
            return Long.parseLong(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            throw new Fault(400, "Not a number: " + value);
        }
    }

    static Reply ok() {
        return Reply.text("SUCCESS");
    }

    /** responseMsg SUCCESS with successMessage, or ERROR with faultMessage. */
    static JsonObject outcome(String fault, String success) {
        return fault == null ? obj("responseMsg", "SUCCESS", "successMessage", success, "faultMessage", "")
                : obj("responseMsg", "ERROR", "faultMessage", fault);
    }

    /** The user of the request's access token, who must be the login id the path names. */
    private Account me(Request r, String loginId) {
        Account a = store.byAccessToken(r.token());
        if (loginId != null && !a.username.equals(loginId)) {
            throw new Fault(403, "Token of " + a.username + ", not of " + loginId);
        }
        return a;
    }

    /** A user named in a path that carries no token. */
    private Account user(String loginId) {
        Account a = store.account(loginId);
        if (a == null) {
            throw new Fault(404, "No user " + loginId);
        }
        return a;
    }

    // ---- shapes ----

    private JsonObject claimForAdvisor(Claim c) {
        Account e = store.account(c.engineer);
        Workshop w = store.workshop(c.workshopId);
        return obj("id", String.valueOf(c.claimEmployeeAssignedId), "claimMstId", String.valueOf(c.claimMstId),
                "claimNo", c.claimNo, "customerId", c.customerId, "customerFullName", c.customerFullName,
                "customerEmail", c.customerEmail, "customerMobile", c.customerMobile, "policyNo", c.policyNo,
                "vehicleNo", c.vehicleNo, "assignById", e.employeeMstId, "assignByUserName", e.username,
                "assignByFullName", e.fullName(), "assignByEmail", e.email, "assignByMobileNo", e.mobile,
                "workshopId", c.workshopId, "workshopName", w.workshopName, "workshopContactNo", w.workshopContactNo,
                "workshopEmail", w.workshopEmailId);
    }

    private JsonObject claimForEngineer(Claim c) {
        Account a = c.advisor == null ? null : store.account(c.advisor);
        Workshop w = store.workshop(c.workshopId);
        return obj("id", String.valueOf(c.claimMstId), "claimNo", c.claimNo, "customerId", c.customerId,
                "customerFullName", c.customerFullName, "customerEmail", c.customerEmail,
                "customerMobile", c.customerMobile, "policyNo", c.policyNo, "svcNo", c.svcNo,
                "vehicleName", c.vehicleName, "currentStatus", c.status,
                "claimEmployeeAssignedId", c.claimEmployeeAssignedId, "employeeId", a == null ? 0 : a.employeeMstId,
                "employeeUserName", a == null ? null : a.username, "employeeFullName", a == null ? null : a.fullName(),
                "workshopId", c.workshopId, "workshopName", w.workshopName, "workshopContactNo", w.workshopContactNo,
                "workshopEmail", w.workshopEmailId);
    }

    private JsonObject document(Document d) {
        DocType t = store.docType(d.documentTypeMstId);
        return obj("id", d.id, "documentCategory", t.documentCategory, "documentName", t.documentName,
                "documentTypeMstId", d.documentTypeMstId, "fileName", d.fileName, "filePath", d.filePath,
                "location", d.location, "verifiedFlag", d.verifiedFlag, "isEmbedComplete", d.isEmbedComplete);
    }

    private JsonObject scheduleDetails(Schedule s) {
        Claim c = store.claimByAssignment(s.claimEmployeeAssignedId);
        return obj("policyHolderMstId", c.policyHolderMstId, "cellPhone", c.customerMobile,
                "fullName", c.customerFullName, "remarks", s.remarks, "workshopName", store.workshop(c.workshopId).workshopName);
    }

    /** Stores the uploaded parts named partName under folder/claimNo/ and answers their paths. */
    private List<String> save(List<Part> parts, String partName, String folder, String claimNo) throws Exception {
        List<String> paths = new ArrayList<>();
        for (Part part : parts) {
            if (partName.equals(part.name) && part.fileName != null) {
                paths.add(store.save(folder, claimNo, part.fileName, part.data));
            }
        }
        if (paths.isEmpty()) {
            throw new Fault(400, "No file uploaded");
        }
        return paths;
    }

    private static String field(List<Part> parts, String name) {
        for (Part part : parts) {
            if (name.equals(part.name) && part.fileName == null) {
                return part.text();
            }
        }
        return null;
    }

    // ---- the REST API under the base URL ----

    Reply handle(Request r) throws Exception {
        if (r.method.equals("GET") && !r.path[0].equals("rest")) {
            // a stored document, e.g. BASE_URL + "documents/CLM1001/claim_form.txt"
            return Reply.file(store.file(String.join("/", r.path), true));
        }

        // masters: application, login and passwords
        if (r.is("GET", "rest/masters/application/info")) {
            return Reply.sealed(obj("socketURL", backend.socketUrl(), "socketPort", String.valueOf(backend.socketPort()),
                    "dockerURL", backend.recordingUrl(), "fileServerURL", backend.fileServerUrl()));
        }
        if (r.is("POST", "rest/masters/login")) {
            JsonObject in = r.json();
            String username = str(in, "username");
            String fault = store.login(username, str(in, "pass"));
            Account a = store.account(username);
            JsonObject out = outcome(fault, "Login successful");
            if (fault == null) {
                out = obj("responseMsg", "SUCCESS", "faultMessage", "", "accessToken", a.accessToken,
                        "refreshToken", a.refreshToken, "employeeMstId", a.employeeMstId, "username", a.username,
                        "employeeFullName", a.fullName(), "employeeEmail", a.email, "employeeCellPhone", a.mobile,
                        "employeeType", a.employeeType, "userDeviceDetailId", a.deviceDetailId,
                        "passwordResetPeriod", a.passwordResetPeriod, "oldPasswordList", a.oldPasswords);
            } else if (fault.equals("Password Expired")) {
                out.add("oldPasswordList", Backend.GSON.toJsonTree(a.oldPasswords));
            }
            return Reply.sealed(out);
        }
        if (r.is("POST", "rest/masters/logout")) {
            JsonObject in = r.json();
            store.logout(me(r, str(in, "username")), num(str(in, "userDeviceDetailId")));
            return ok();
        }
        if (r.is("POST", "rest/masters/forgotPassword")) {
            return Reply.json(outcome(store.forgotPassword(str(r.json(), "username")),
                    "A temporary password has been sent to your registered email"));
        }
        if (r.is("POST", "rest/masters/changePassword")) {
            JsonObject in = r.json();
            return Reply.json(outcome(store.changePassword(str(in, "username"), str(in, "oldPassword"),
                    str(in, "newPassword")), "Password changed successfully"));
        }
        if (r.is("POST", "rest/masters/changePasswordLogin")) {
            JsonObject in = r.json();
            return Reply.sealed(outcome(store.changePasswordOnLogin(str(in, "username"), str(in, "rePassword"),
                    str(in, "newPassword")), "Password changed successfully"));
        }
        if (r.is("GET", "rest/util/refresh")) {
            Account a = store.refresh(r.token());
            return Reply.sealed(obj("accessToken", a.accessToken, "refreshToken", a.refreshToken));
        }

        // masters: engineers, claims, advisors, areas, workshops
        if (r.is("GET", "rest/masters/sa/*/seStatus")) {
            me(r, r.p(0));
            return Reply.sealed(list(store.ofType(Store.ENGINEER),
                    e -> obj("seFullName", e.fullName(), "currentStatus", String.valueOf(e.status))));
        }
        if (r.is("GET", "rest/masters/sa/*/claims")) {
            return Reply.sealed(list(store.claimsOf(me(r, r.p(0))), this::claimForAdvisor));
        }
        if (r.is("GET", "rest/masters/se/*/claims")) {
            return Reply.json(list(store.claimsOf(me(r, r.p(0))), this::claimForEngineer));
        }
        if (r.is("GET", "rest/masters/assignAdvisor/*/*/*/*")) {
            store.assign(me(r, r.p(0)), r.p(1), r.p(2), r.p(3));
            return ok();
        }
        if (r.is("GET", "rest/masters/workshop/*/advisors")) {
            me(r, null);
            return Reply.json(list(store.advisorsOf(r.p(0)),
                    a -> obj("advisorId", String.valueOf(a.employeeMstId), "advisorFullName", a.fullName())));
        }
        if (r.is("GET", "rest/masters/workshop/*/availableAdvisors")) {
            me(r, null);
            List<Account> ready = new ArrayList<>();
            store.advisorsOf(r.p(0)).stream().filter(a -> a.status == Store.READY).forEach(ready::add);
            return Reply.json(list(ready, a -> obj("advisorId", String.valueOf(a.employeeMstId),
                    "advisorFirstName", a.firstName, "advisorMiddleName", a.middleName, "advisorLastName", a.lastName)));
        }
        if (r.is("GET", "rest/masters/areaCodes")) {
            return Reply.json(list(store.areaCodes, a -> obj("areaId", a.areaId, "areaName", a.areaName)));
        }
        if (r.is("GET", "rest/masters/areaCode/*/workshops")) {
            List<Workshop> inArea = new ArrayList<>();
            store.workshops.stream().filter(w -> w.areaId.equals(r.p(0))).forEach(inArea::add);
            return Reply.json(list(inArea, w -> obj("workshopMstId", w.workshopMstId, "workshopName", w.workshopName,
                    "workshopContactNo", w.workshopContactNo, "workshopEmailId", w.workshopEmailId)));
        }

        // masters: documents and uploads
        if (r.is("GET", "rest/masters/documentTypes")) {
            me(r, null);
            return Reply.sealed(list(store.documentTypes,
                    t -> obj("id", t.id, "documentCategory", t.documentCategory, "documentName", t.documentName)));
        }
        if (r.is("GET", "rest/masters/documentCategory")) {
            JsonArray categories = new JsonArray();
            store.documentTypes.stream().map(t -> t.documentCategory).distinct().forEach(categories::add);
            return Reply.json(categories);
        }
        if (r.is("GET", "rest/masters/documentCategory/*/documentTypes")) {
            List<DocType> types = new ArrayList<>();
            store.documentTypes.stream().filter(t -> t.documentCategory.equals(r.p(0))).forEach(types::add);
            return Reply.json(list(types, t -> obj("id", t.id, "documentName", t.documentName)));
        }
        if (r.is("POST", "rest/masters/fileUpload/*/*/*/*/*/*/*/*/*")) {
            Account a = me(r, r.p(0));
            long callMstId = r.n(1), typeId = r.n(4);
            String claimNo = r.p(8);
            store.docType(typeId);
            String path = save(r.parts(), "file", "documents", claimNo).get(0);
            store.addDocument(a.username, claimNo, typeId, path, callMstId, r.p(5), r.p(6), r.p(7), 0);
            return Reply.json(obj("filePathForDatabase", callMstId > 0 ? path : "SUCCESS"));
        }
        if (r.is("POST", "rest/masters/sa/multipleFileUpload")) {
            List<Part> parts = r.parts();
            Account a = me(r, field(parts, "senderLoginId"));
            long callMstId = num(field(parts, "callMstId")), typeId = num(field(parts, "documentTypeMstId"));
            String claimNo = field(parts, "claimNo");
            store.docType(typeId);
            List<String> paths = save(parts, "files", "documents", claimNo);
            for (String path : paths) {
                store.addDocument(a.username, claimNo, typeId, path, callMstId, field(parts, "latitude"),
                        field(parts, "longitude"), field(parts, "area"), 0);
            }
            List<String> answer = new ArrayList<>();
            answer.add("SUCCESS");
            return Reply.sealed(obj("filePathList", callMstId > 0 ? paths : answer));
        }
        if (r.is("POST", "rest/masters/multipleFilePathUpload")) {
            JsonObject in = r.json();
            Account a = me(r, str(in, "senderLoginId"));
            List<String> paths = new ArrayList<>();
            if (in.has("filePathList")) {
                for (JsonElement e : in.getAsJsonArray("filePathList")) {
                    paths.add(str(e.getAsJsonObject(), "filePath"));
                }
            }
            if (paths.isEmpty()) {
                throw new Fault(400, "No file paths");
            }
            for (String path : paths) {
                store.addDocument(a.username, str(in, "claimNo"), num(str(in, "documentTypeMstId")), path,
                        num(str(in, "callMstId")), str(in, "latitude"), str(in, "longitude"), str(in, "area"),
                        in.has("geoLocationId") ? in.get("geoLocationId").getAsLong() : 0);
            }
            return Reply.json(obj("filePathList", paths));
        }
        if (r.is("POST", "rest/masters/saveOfflineGeoLocFileName")) {
            JsonObject in = r.json();
            Store.GeoLocation g = store.saveGeoLocation(str(in, "offlineFileName"), str(in, "recordGeoLoc"),
                    me(r, str(in, "username")).username);
            return Reply.sealed(obj("geoLocationId", g.geoLocationId, "resMessage", "Saved", "resStatus", true));
        }

        // employee: schedules and claim documents
        if (r.is("POST", "rest/employee/generateSchedule")) {
            JsonObject in = r.json();
            String dateTime = str(in, "scheduleDateTime");
            if (dateTime == null || dateTime.trim().isEmpty()) {
                throw new Fault(400, "scheduleDateTime is required");
            }
            Schedule s = store.addSchedule(me(r, str(in, "username")), num(str(in, "claimEmployeeAssignedId")),
                    dateTime, str(in, "remarks"));
            return Reply.text(String.valueOf(s.scheduleCallMstId));
        }
        if (r.is("GET", "rest/employee/scheduleDetailsForSA/*") || r.is("GET", "rest/employee/scheduleDetailsForSE/*")) {
            return Reply.sealed(list(store.schedulesOf(me(r, r.p(0))), s -> obj("scheduleCallMstId", s.scheduleCallMstId,
                    "scheduleDateTimeStirng", s.scheduleDateTime)));
        }
        if (r.is("GET", "rest/employee/scheduleDetailsByScheduleMstIdForSA/*")
                || r.is("GET", "rest/employee/scheduleDetailsByScheduleMstIdForSE/*")) {
            me(r, null);
            List<Schedule> one = new ArrayList<>();
            one.add(store.schedule(r.n(0)));
            return Reply.sealed(list(one, this::scheduleDetails));
        }
        if (r.is("GET", "rest/employee/getClaimDocsToVerify/*/*")) {
            me(r, r.p(0));
            return Reply.sealed(list(store.documentsOf(r.p(1)), this::document));
        }
        if (r.is("GET", "rest/employee/getClaimDocsForSA/claimNo/*")) {
            me(r, null);
            return Reply.sealed(list(store.documentsOf(r.p(0)), this::document));
        }
        if (r.is("PUT", "rest/employee/verifyClaimDocuments")) {
            JsonObject in = r.json();
            store.verify(num(str(in, "id")), user(str(in, "loginId")).username);
            return ok();
        }
        if (r.is("PUT", "rest/employee/editClaimDocuments")) {
            JsonObject in = r.json();
            store.editType(num(str(in, "id")), num(str(in, "documentTypeMstId")));
            return ok();
        }

        // call: ready, room and tenancy
        if (r.is("GET", "rest/call/getTokenDtls/*")) {
            Account a = store.newRoom(me(r, r.p(0)));
            return Reply.sealed(obj("roomKey", a.roomKey, "roomName", a.roomName, "entityId", a.entityId,
                    "roomLink", a.roomLink));
        }
        if (r.is("GET", "rest/call/ready/*/*") || r.is("GET", "rest/call/notReady/*/*")) {
            store.ready(me(r, r.p(0)), r.n(1), r.path[2].equals("ready"));
            return ok();
        }
        if (r.is("POST", "rest/call/employee/tenancy")) {
            JsonObject in = r.json();
            store.tenancy(me(r, null), str(in, "employeeLoginId"), str(in, "roomName"), str(in, "roomLink"));
            return ok();
        }

        // call: dial, join, cancel, miss, hold, end, feedback
        if (r.is("GET", "rest/call/onDialForSE/*/*/*/*/*/*/*/*")) {
            Account a = me(r, r.p(0));
            store.checkDevice(a, r.n(5));
            Call call = store.dial(a, r.p(1), r.p(2), r.p(3), r.n(4), r.p(6), r.p(7));
            return Reply.json(obj("payload", Backend.seal(String.valueOf(call.callMstId))));
        }
        if (r.is("GET", "rest/call/updateWhenUserAvailable/loginId/*/deviceDetailId/*")
                || r.is("GET", "rest/call/updateBeforeCallJoinStatus/*")) {
            Account a = me(r, r.p(0));
            if (r.params.size() > 1) {
                store.checkDevice(a, r.n(1));
            }
            store.setStatus(a, Store.RINGING);
            return ok();
        }
        if (r.is("GET", "rest/call/onJoinCallForDialCall/*/*/*")) {
            Account a = me(r, r.p(0));
            store.checkDevice(a, r.n(1));
            store.join(a, r.n(2));
            return ok();
        }
        if (r.is("GET", "rest/call/onJoinScheduleCallSA/loginId/*/callId/*/deviceDetailId/*")
                || r.is("GET", "rest/call/updateEmployeeCallDetails/*/*/*")) {
            Account a = me(r, r.p(0));
            store.checkDevice(a, r.n(2));
            store.join(a, r.n(1));
            return ok();
        }
        if (r.is("GET", "rest/call/onCancelCall/loginId/*/callId/*")) {
            store.cancel(me(r, r.p(0)), r.n(1));
            return ok();
        }
        if (r.is("GET", "rest/call/onMissedCallByOwn/loginId/*/callId/*/deviceDetailId/*")
                || r.is("GET", "rest/call/onMissedCallFromOther/loginId/*/callId/*/deviceDetailId/*")) {
            Account a = me(r, r.p(0));
            store.checkDevice(a, r.n(2));
            store.missed(a, r.n(1));
            return ok();
        }
        if (r.is("GET", "rest/call/onHold/loginId/*/deviceDetailId/*")
                || r.is("GET", "rest/call/onUnhold/loginId/*/deviceDetailId/*")) {
            Account a = me(r, r.p(0));
            store.checkDevice(a, r.n(1));
            store.hold(a, r.path[2].equals("onHold"));
            return ok();
        }
        if (r.is("GET", "rest/call/endCall/*/*/*")) {
            Account a = me(r, r.p(0));
            store.checkDevice(a, r.n(2));
            store.end(a, r.n(1), "ended");
            return ok();
        }
        if (r.is("GET", "rest/call/endCallByOtherUser/*/*")) {
            store.end(me(r, r.p(0)), r.n(1), "endedByOther");
            return ok();
        }
        if (r.is("GET", "rest/call/endCall/loginId/*/deviceDetailId/*")) {
            Account a = me(r, r.p(0));
            store.checkDevice(a, r.n(1));
            store.endCurrent(a, "endOk");
            return ok();
        }
        if (r.is("GET", "rest/call/saveFeedbackDtl/loginId/*/callId/*/feeedback/*")) {
            store.feedback(me(r, r.p(0)), r.n(1), r.p(2));
            return ok();
        }
        if (r.is("GET", "rest/call/getAllParticipantsOnCall/*/*")) {
            Call call = store.call(r.n(1));
            if (!call.has(r.p(0))) {
                throw new Fault(403, "Not your call");
            }
            Account other = user(r.p(0).equals(call.caller) ? call.callee : call.caller);
            return Reply.json(obj("participentId", String.valueOf(other.employeeMstId), "callMstId",
                    String.valueOf(call.callMstId), "employeeMstId", String.valueOf(other.employeeMstId),
                    "employeeFirstName", other.firstName, "employeeLastName", other.lastName,
                    "employeeEmail", other.email, "employeeMobile", other.mobile, "employeeLoginId", other.username,
                    "participentType", other.employeeType));
        }

        // call: recording and the unexpected ends
        if (r.is("GET", "rest/call/checkBeforeStopRecording/callId/*")) {
            me(r, null);
            if (store.recordingRunning(store.call(r.n(0)).resourceId)) {
                throw new Fault(409, "The call's recording is still running");
            }
            return ok();
        }
        if (r.is("GET", "rest/call/saveRecordingResponse/loginId/*/callId/*/type/*/response/*/resourceId/*")) {
            store.event(user(r.p(0)), r.n(1), "recording " + r.p(2) + " " + r.p(3) + " " + r.p(4));
            return ok();
        }
        if (r.is("GET", "rest/call/updateWhenRecordingErrorOccurred/loginId/*/callId/*")) {
            store.end(user(r.p(0)), r.n(1), "recordingError");
            return ok();
        }
        if (r.is("GET", "rest/call/onErrorDialogShow/loginId/*/callId/*")) {
            store.event(user(r.p(0)), r.n(1), "errorDialog");
            return ok();
        }
        if (r.is("GET", "rest/call/doRefreshOnUnloadPage/loginId/*")) {
            store.endCurrent(user(r.p(0)), "browserClosed");
            return ok();
        }
        if (r.is("GET", "rest/call/unexpectedAppActivity/loginId/*/callId/*/deviceDtlId/*/otherEndLoginId/*")) {
            Account a = user(r.p(0));
            store.checkDevice(a, r.n(2));
            store.appKilled(a, r.n(1), r.p(3));
            return ok();
        }
        throw new Fault(404, "No such call: " + r.method + " " + String.join("/", r.path));
    }

    // ---- the file server (fileServerURL) ----

    Reply fileServer(Request r) throws Exception {
        if (r.is("POST", "rest/file/multipleFileUpload")) {
            me(r, null);
            List<Part> parts = r.parts();
            List<String> paths = save(parts, "files", "files", field(parts, "claimNo"));
            return Reply.json(obj("fileResPath", paths, "resMessage", paths.size() + " file(s) uploaded",
                    "resStatus", true));
        }
        if (r.is("GET", "fileDownload") && r.query("fileName") != null) {
            return Reply.file(store.file(r.query("fileName"), true));
        }
        throw new Fault(404, "No such call: " + r.method + " " + String.join("/", r.path));
    }

    // ---- the recording server (dockerURL) ----

    Reply recording(Request r) throws Exception {
        if (r.is("POST", "startRecording")) {
            JsonObject in = r.json();
            store.startRecording(str(in, "resourceId"), str(in, "token"));
            return ok();
        }
        if (r.is("POST", "stopRecording")) {
            return Reply.text(store.stopRecording(str(r.json(), "resourceId")));
        }
        if (r.is("GET", "check/*")) {
            if (!r.p(0).matches("recording_.+\\.flv") || !Files.exists(store.file("/recordings/" + r.p(0), false))) {
                throw new Fault(404, "No recording file " + r.p(0));
            }
            return Reply.json(obj("resourceId", r.p(0).replaceAll("^recording_|\\.flv$", ""), ".flv", r.p(0)));
        }
        throw new Fault(404, "No such call: " + r.method + " " + String.join("/", r.path));
    }
}
