/*
 * Issues group chat operations as requests and reports each outcome to the one GroupChatCallback
 * given at construction. Every public method packs its arguments into a JSONObject, wraps it in a
 * task subclass and calls execute(). The task's getRequestParams turns that JSON into two form
 * fields: the operation name and the JSON text. On success each task hands the raw or parsed
 * response to its matching callback method, and on failure GroupTask calls onError with the
 * operation name. For sending messages and loading a group, a response that is not the expected
 * JSON is read as an integer code and passed to onResponseCode instead.
 */
package com.dalromex.five7.messages.groupchat;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.jalvatra.util.Logger;

public class GroupChatProvider {

    /**
     * Shared by every task this provider creates, so all results and errors from all operations
     * arrive at this single callback.
     */
    GroupChatCallback callback;

    public GroupChatProvider(GroupChatCallback callback) {
        this.callback = callback;
    }

    /**
     * Sends the id and the sender under key "dn". For example, deleteGroup(5, "x") posts
     * gm=delGroup and a pm field holding JSON with id 5 and dn "x"; the raw response then goes to
     * onGroupDeleted.
     */
    public void deleteGroup(long id, String senderJid){
        JSONObject jsonParams = new JSONObject();

        try{
            jsonParams.put("id", id);
            jsonParams.put("dn", senderJid);
            DelGroupTask delTask = new DelGroupTask(jsonParams);
            delTask.execute();
        }
        catch(JSONException e){
            // If building the JSON fails, the error is only logged: no task runs, and the callback
            // gets neither a result nor onError. The other public methods handle this case the
            // same way.
            Logger.errorWithException("GroupChatProvider delGroup Json error ", e);
        }
    }

    /**
     * The message text goes under "mb". On success, onMessageSent receives only the "mid" value
     * read from the response, not the whole body.
     */
    public void sendGroupMessage(long chatId, String senderJid, String message){
        JSONObject jsonParams = new JSONObject();

        try{
            jsonParams.put("id", chatId);
            jsonParams.put("dn", senderJid);
            jsonParams.put("mb",  message);
            SendGroupMessageTask sendGroupMessageTask = new SendGroupMessageTask(jsonParams);
            sendGroupMessageTask.execute();
        }
        catch(JSONException e){
            Logger.errorWithException("GroupChatProvider sendGroupMessage Json error: ", e);
        }
    }

    /**
     * Members go under "gm" as an array of objects with "l" and "dn", built by buildMemberArray;
     * the new group's id comes back through onGroupCreated.
     */
    public void createGroup(String subject, String senderJid, List<GroupChatMember> members){
        JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put("gs", subject);
            jsonParams.put("dn", senderJid);
            jsonParams.put("gm", buildMemberArray(members));
            CreateGroupTask createTask = new CreateGroupTask(jsonParams);
            createTask.execute();
        }
        catch(JSONException e){
            Logger.errorWithException("GroupChatProvider createGroup Json error: ", e);
        }
    }

    /**
     * Uses the same id/dn payload as leaveGroup; the two requests differ only in the operation
     * name sent.
     */
    public void joinGroup(long chatId, String senderJid){
        JSONObject jsonParams = new JSONObject();

        try{
            jsonParams.put("id", chatId);
            jsonParams.put("dn", senderJid);
            JoinGroupTask joinTask = new JoinGroupTask(jsonParams);
            joinTask.execute();
        }
        catch(JSONException e){
            Logger.errorWithException("GroupChatProvider join group Json error: ", e);
        }
    }

    public void leaveGroup(long chatId, String senderJid){
        JSONObject jsonParams = new JSONObject();

        try{
            jsonParams.put("id", chatId);
            jsonParams.put("dn", senderJid);
            LeaveGroupTask leaveTask = new LeaveGroupTask(jsonParams);
            leaveTask.execute();
        }
        catch(JSONException e){
            Logger.errorWithException("GroupChatProvider leaveMember Json error: ", e);
        }
    }

    /**
     * Unlike deleteMembers, the list is converted through buildMemberArray, so each entry carries
     * a login and a name.
     */
    public void addMembers(long chatId, String senderJid, List<GroupChatMember> members){
        JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put("id", chatId);
            jsonParams.put("dn", senderJid);
            jsonParams.put("gm", buildMemberArray(members));
            AddMembersTask addTask = new AddMembersTask(jsonParams);
            addTask.execute();
        }
        catch(JSONException e){
            Logger.errorWithException("GroupChatProvider addMembers Json error: ", e);
        }
    }

    /**
     * The raw list goes straight into a JSONArray, so its elements are serialized as they are,
     * without the login/name objects that addMembers builds.
     */
    public void deleteMembers(long chatId, String senderJid, List members){
        JSONObject jsonParams = new JSONObject();

        try{
            jsonParams.put("id", chatId);
            jsonParams.put("dn", senderJid);
            jsonParams.put("gm", new JSONArray(members));
            DelMemberTask delTask = new DelMemberTask(jsonParams);
            delTask.execute();
        }
        catch(JSONException e){
            Logger.errorWithException("GroupChatProvider delMember Json error: ", e);
        }
    }

    /**
     * The subject goes under "gs", the same key createGroup uses for the initial subject.
     */
    public void setGroupSubject(long chatId, String subject, String senderJid){
        JSONObject jsonParams = new JSONObject();

        try{
            jsonParams.put("id", chatId);
            jsonParams.put("gs", subject);
            jsonParams.put("dn", senderJid);
            SetGroupSubjectTask subjectTask = new SetGroupSubjectTask(jsonParams);
            subjectTask.execute();
        }
        catch(JSONException e){
            Logger.errorWithException("GroupChatProvider delMember Json error: ", e);
        }
    }

    /**
     * This is the only request sent without a sender. The group is built from the response and
     * delivered through onGroupLoaded.
     */
    public void getGroup(long chatId){
        JSONObject jsonParams = new JSONObject();

        try{
            jsonParams.put("id", chatId);
            GetGroupTask getGroupTask = new GetGroupTask(jsonParams);
            getGroupTask.execute();
        }
        catch(JSONException e){
            Logger.errorWithException("GroupChatProvider getGroup Json error: ", e);
        }
    }

    /**
     * Fallback for responses that are not the expected JSON: the body is treated as a plain
     * integer status and forwarded to onResponseCode.
     */
    private void reportResultCode(final String response) {
        final int resultCode = parseResponseCode(response);

        callback.onResponseCode(resultCode);
    }

    /**
     * Returns -1 for anything Integer.valueOf rejects, including null, JSON text and numbers with
     * surrounding spaces. For example, "403" gives 403, while '{"mid":1}' gives -1.
     */
    private int parseResponseCode(final String resultCode) {
        int parsedResult;

        try {
            parsedResult = Integer.valueOf(resultCode);
        } catch (NumberFormatException e) {
            Logger.errorWithException("Unable to parse GroupChat provider response...", e);

            parsedResult = -1;
        }

        return parsedResult;
    }

    /**
     * Builds the two form fields every task sends: "gm" names the operation and "pm" carries the
     * JSON text. This "gm" is a form field and is separate from the "gm" member key inside the
     * JSON. The full values, message text included, are written to the debug log.
     */
    private ArrayList<BasicNameValuePair> buildParams(String type, JSONObject params) {
        ArrayList<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>(2);

        values.add(new BasicNameValuePair("gm", type));
        values.add(new BasicNameValuePair("pm", params.toString()));
        Logger.debug("GroupChatProvider values: " + values);

        return values;
    }

    /**
     * Turns each member into an object with "l" from getLogin and "dn" from getName, keeping list
     * order. An empty list gives an empty array, and a null list throws NullPointerException from
     * the loop.
     */
    private JSONArray buildMemberArray(List<GroupChatMember> members) throws JSONException {
        JSONArray memberList = new JSONArray();
        JSONObject item = new JSONObject();
        for(GroupChatMember m : members){

            item.put("l", m.getLogin());
            item.put("dn",  m.getName());
            memberList.put(item);
            // A fresh object is needed for each member because JSONArray.put stores the reference.
            // Reusing one object would leave every entry holding the last member's data.
            item = new JSONObject();
        }
        return memberList;
    }

    /**
     * Base for all request tasks: any failure is reported as onError with the task's operation
     * name, for example "getGroup", and the error text itself is dropped.
     */
    private abstract class GroupTask extends GroupChatFetchTask {
        @Override
        void onFailure(String error) {
            callback.onError(getOperationName());
        }

        /**
         * Also used as the "gm" form value, so changing a returned name changes which operation is
         * requested.
         */
        abstract String getOperationName();
    }

    private class DelGroupTask extends GroupTask {
        /**
         * Each task keeps the JSONObject its public method built and serializes it only when
         * getRequestParams is called.
         */
        final JSONObject params;

        DelGroupTask(final JSONObject params) {
            this.params = params;
        }

        @Override
        String getOperationName() {
            return "delGroup";
        }

        @Override
        List<BasicNameValuePair> getRequestParams() {
            return buildParams(getOperationName(), params);
        }

        @Override
        void onSuccess(final String response) {
            Logger.debug("GroupChatProvider delGroup response: " + response);
            // The response is neither parsed nor checked here; whatever text arrives is handed on.
            // The join, leave, add-member, delete-member and subject tasks do the same.
            callback.onGroupDeleted(response);
        }
    }

    private class SendGroupMessageTask extends GroupTask {
        final JSONObject params;

        SendGroupMessageTask(final JSONObject params) {
            this.params = params;
        }

        @Override
        String getOperationName() {
            return "sendMessage";
        }

        @Override
        List<BasicNameValuePair> getRequestParams() {
            return buildParams(getOperationName(), params);
        }

        @Override
        void onSuccess(final String response) {
            Logger.debug("GroupChatProvider sendGroupMessage response: " + response);

            // Expects a JSON object containing "mid". If the body is not JSON or lacks that key,
            // it is treated as a numeric code: for example, "500" reaches onResponseCode(500), and
            // onMessageSent is not called.
            try {
                JSONObject jObject = new JSONObject(response);

                callback.onMessageSent(jObject.get("mid").toString());
            } catch (Exception e) {
                reportResultCode(response);

                Logger.errorWithException("GroupChatProvider sendGroupMessage Json error: ", e);
            }
        }
    }

    private class CreateGroupTask extends GroupTask {
        final JSONObject params;

        CreateGroupTask(final JSONObject params) {
            this.params = params;
        }

        @Override
        String getOperationName() {
            return "addGroup";
        }

        @Override
        List<BasicNameValuePair> getRequestParams() {
            return buildParams(getOperationName(), params);
        }

        @Override
        void onSuccess(final String response) {
            Logger.debug("GroupChatProvider createGroup response: " + response);

            try {
                JSONObject result = new JSONObject(response);
                // The id is read as text and parsed to an int, then widened to the long callback
                // argument. A non-numeric id, or one beyond int range, throws and is only logged,
                // so the caller receives no callback at all.
                int id = Integer.parseInt(result.get("id").toString());
                callback.onGroupCreated(id);
            }  catch (Exception e) {
                Logger.errorWithException("GroupChatProvider createGroup Json error: ", e);
            }
        }
    }

    private class JoinGroupTask extends GroupTask {
        final JSONObject params;

        JoinGroupTask(final JSONObject params) {
            this.params = params;
        }

        @Override
        String getOperationName() {
            return "joinGroup";
        }

        @Override
        List<BasicNameValuePair> getRequestParams() {
            return buildParams(getOperationName(), params);
        }

        @Override
        void onSuccess(final String response) {
            Logger.debug("GroupChatProvider join group response: " + response);
            callback.onGroupJoined(response);
        }
    }

    private class LeaveGroupTask extends GroupTask {
        final JSONObject params;

        LeaveGroupTask(final JSONObject params) {
            this.params = params;
        }

        @Override
        String getOperationName() {
            return "leaveGroup";
        }

        @Override
        List<BasicNameValuePair> getRequestParams() {
            return buildParams(getOperationName(), params);
        }

        @Override
        void onSuccess(final String response) {
            Logger.debug("GroupChatProvider leaveGroup response: " + response);
            callback.onGroupLeft(response);
        }
    }

    private class AddMembersTask extends GroupTask {
        final JSONObject params;

        AddMembersTask(final JSONObject params) {
            this.params = params;
        }

        @Override
        String getOperationName() {
            return "addMember";
        }

        @Override
        List<BasicNameValuePair> getRequestParams() {
            return buildParams(getOperationName(), params);
        }

        @Override
        void onSuccess(final String response) {
            Logger.debug("GroupChatProvider addMembers response: " + response);
            callback.onMembersAdded(response);
        }
    }

    private class DelMemberTask extends GroupTask {
        final JSONObject params;

        DelMemberTask(final JSONObject params) {
            this.params = params;
        }

        @Override
        String getOperationName() {
            return "delMember";
        }

        @Override
        List<BasicNameValuePair> getRequestParams() {
            return buildParams(getOperationName(), params);
        }

        @Override
        void onSuccess(final String response) {
            Logger.debug("GroupChatProvider delMember response: " + response);
            callback.onMemberRemoved(response);
        }
    }

    private class SetGroupSubjectTask extends GroupTask {
        final JSONObject params;

        SetGroupSubjectTask(final JSONObject params) {
            this.params = params;
        }

        @Override
        String getOperationName() {
            return "setGroupSubject";
        }

        @Override
        List<BasicNameValuePair> getRequestParams() {
            return buildParams(getOperationName(), params);
        }

        @Override
        void onSuccess(final String response) {
            Logger.debug("GroupChatProvider set subject response: " + response);
            callback.onSubjectChanged(response);
        }
    }

    private class GetGroupTask extends GroupTask {
        final JSONObject params;

        GetGroupTask(final JSONObject params) {
            this.params = params;
        }

        @Override
        String getOperationName() {
            return "getGroup";
        }

        @Override
        List<BasicNameValuePair> getRequestParams() {
            return buildParams(getOperationName(), params);
        }

        @Override
        void onSuccess(final String response) {
            Logger.debug("GroupChatProvider getGroup response: " + response);
            GroupChat chat;
            try {
                JSONObject jObject = new JSONObject(response);
                // Reading the group fields is left to the GroupChat constructor. Only
                // JSONException is caught, so a non-JSON body such as an integer status goes to
                // onResponseCode instead of onGroupLoaded.
                chat = new GroupChat(jObject);

                if(chat!=null) callback.onGroupLoaded(chat);
            } catch (JSONException e) {
                reportResultCode(response);

                Logger.errorWithException("GroupChatProvider getGroup Json error: ", e);
            }
        }
    }
}
