<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>step3</title><meta http-equiv="refresh" content="2"></head><body>
<p>${flash.notice}</p>
<p>${sessionScope.sendMailEvent.count} / ${sessionScope.sendMailEvent.total}</p>
</body></html>
