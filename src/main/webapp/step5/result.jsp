<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>step5</title><meta http-equiv="refresh" content="2"></head><body>
<p>${flash.notice}</p>
<p>${sessionScope.sendMailListener.currentSendMailEvent.count} / ${sessionScope.sendMailListener.currentSendMailEvent.total}</p>
<form method="post" action="cancel"><input type="submit" value="キャンセル"></form>
</body></html>
