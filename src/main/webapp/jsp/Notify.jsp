<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="java.util.List,java.util.Map,com.adventnet.servicedesk.notification.form.NotifyForm" %>
<%!
    /** HTML-escapes a value; null prints as empty. */
    private static String h(Object value) {
        if (value == null) return "";
        String s = String.valueOf(value);
        StringBuilder out = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
%>
<%
    NotifyForm f = (NotifyForm) request.getAttribute("NotifyForm");
    if (f == null) f = new NotifyForm();
    String status = (String) request.getAttribute("status");
    List<?> successMessages = (List<?>) request.getAttribute("successMessages");
    List<?> failureMessages = (List<?>) request.getAttribute("failureMessages");
    Map<?, ?> attDetails = (Map<?, ?>) request.getAttribute("attDetails");
%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Notify</title></head>
<body>
<h1>Notify</h1>
<% if (status != null) { %>
<p id="status">Status: <%= h(status) %></p>
<% } %>
<% if (successMessages != null) { %>
<ul class="success"><% for (Object m : successMessages) { %><li><%= h(m) %></li><% } %></ul>
<% } %>
<% if (failureMessages != null) { %>
<ul class="failure"><% for (Object m : failureMessages) { %><li><%= h(m) %></li><% } %></ul>
<% } %>
<form method="post" action="Notify.do">
  <p><label>To: <input type="text" name="to" size="80" value="<%= h(f.getTo()) %>"></label></p>
  <p><label>Cc: <input type="text" name="ccAddress" size="80" value="<%= h(f.getCcAddress()) %>"></label></p>
  <p><label>Subject: <input type="text" name="subject" size="80" value="<%= h(f.getSubject()) %>"></label></p>
  <p><label>Content:<br><textarea name="desc" rows="15" cols="80"><%= h(f.getDesc()) %></textarea></label></p>
  <input type="hidden" name="id" value="<%= h(f.getId()) %>">
  <input type="hidden" name="module" value="<%= h(f.getModule()) %>">
  <input type="hidden" name="notifyTo" value="<%= h(f.getNotifyTo()) %>">
  <input type="hidden" name="orgReqIDStr" value="<%= h(f.getOrgReqIDStr()) %>">
  <input type="hidden" name="userID" value="<%= h(f.getUserID()) %>">
  <input type="hidden" name="contentType" value="<%= h(f.getContentType()) %>">
  <input type="hidden" name="attachments" value="<%= h(f.getAttachments()) %>">
  <input type="hidden" name="attSize" value="<%= h(f.getAttSize()) %>">
<% if (attDetails != null && !attDetails.isEmpty()) { %>
  <p>Attachments:</p>
  <ul class="attachments">
<%     for (Map.Entry<?, ?> e : attDetails.entrySet()) { %>
    <li><%= h(e.getKey()) %><input type="hidden" name="existingFilePaths" value="<%= h(e.getValue()) %>"></li>
<%     } %>
  </ul>
<% } %>
  <p><input type="submit" name="submit" value="Send"></p>
</form>
</body>
</html>
