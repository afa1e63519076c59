<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>step1</title></head><body>
<p>${flash.notice}</p>
<form method="post" action="send"><input type="submit" value="送信"></form>
</body></html>
