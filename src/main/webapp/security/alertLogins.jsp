<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>HTZ Foundation - Acesso bloqueado</title></head>
<body>
<h2 id="alertLogins">Acesso bloqueado por excesso de tentativas de login.</h2>
<p>Tente novamente em <span id="time"><%= System.getProperty("com.totvs.security.access.timeToNewLoginAttempt") %></span> minuto(s).</p>
<a href="<%= request.getContextPath() %>/start/index.iface">Voltar</a>
</body>
</html>
