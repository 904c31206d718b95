<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>HTZ Foundation - Login</title></head>
<body>
<h2>HTZ Foundation</h2>
<form id="loginForm" method="post" action="j_security_check">
    <label for="j_username">Login</label> <input type="text" id="j_username" name="j_username"/><br/>
    <label for="j_password">Senha</label> <input type="password" id="j_password" name="j_password"/><br/>
    <input type="submit" id="entrar" value="Entrar"/>
</form>
</body>
</html>
