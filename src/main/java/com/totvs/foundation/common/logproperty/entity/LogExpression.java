package com.totvs.foundation.common.logproperty.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A label of the log screens: a property name (screen.*), which is also the key its value goes under in the
 * search filter, and the text shown for it; kept for a module and, when given, a transaction type.
 */
@Entity
@Table(name = "LOG_EXPRESSION")
public class LogExpression
{
    @Id
    @Column(name = "ID")
    private Long id;

    @Column(name = "LOG_MODULE")
    private String module;

    @Column(name = "TRANSACTION_TYPE")
    private String transactionType;

    @Column(name = "PROPERTY_NAME")
    private String propertyName;

    @Column(name = "EXPRESSION_LABEL")
    private String expressionLabel;

    public String getPropertyName()
    {
        return propertyName;
    }

    public String getExpressionLabel()
    {
        return expressionLabel;
    }
}
