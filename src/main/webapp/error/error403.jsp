<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>HTZ Foundation - Acesso negado</title></head>
<body>
<h2 id="error403">Usuário ou senha inválidos, ou acesso não permitido.</h2>
<a href="<%= request.getContextPath() %>/start/index.iface">Tentar novamente</a>
</body>
</html>
