<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>Captura de biometria</title></head>
<body>
<h2>Captura de biometria</h2>
<p>Posicione o dedo do beneficiário no leitor biométrico.</p>
<a href="<%= request.getContextPath() %>/biometry/biometry.iface">Voltar</a>
</body>
</html>
