<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>step4</title><meta http-equiv="refresh" content="2"></head><body>
<p>${flash.notice}</p>
<p>${sessionScope.sendMailListener.currentSendMailEvent.count} / ${sessionScope.sendMailListener.currentSendMailEvent.total}</p>
</body></html>
