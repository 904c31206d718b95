/*
 * JPA entity for one operator request inside a control record: the operator's registro ANS and
 * CNPJ, the fee exemption flag, and two eager, cascaded child lists. It hangs from Rpscontrole
 * through NRSEQCONTROLE and owns its nosso números and prestadores, which each point back through
 * NRSEQSOLICITACAO; every persist, merge or remove of it reaches them.
 */
package com.totvs.foundation.rps.entity;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

/** The operator's request inside an RPS file: registro ANS, CNPJ, nosso números and providers. */
@Entity
@Table(name = "RPS_SOLICITACAO")
public class Rpssolicitacao
{
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long nrsequencial;

    private String cnpjoperadora;

    /** S or N: whether the request is exempt from the ANS fee. */
    private String isencaoonus;

    /**
     * Kept as an Integer, not text; RpsXMLService writes it with toString and leaves the element
     * out when it is null.
     */
    private Integer nrregistroans;

    /**
     * Owning side of the control link: set it before storing, since Rpscontrole's list is only
     * mapped by this field.
     */
    @ManyToOne
    @JoinColumn(name = "NRSEQCONTROLE")
    private Rpscontrole rpscontrole;

    @OneToMany(mappedBy = "rpssolicitacao", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @OrderBy
    private List<Rpsnossonumero> rpsnossonumeros;

    @OneToMany(mappedBy = "rpssolicitacao", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @OrderBy
    private List<Rpsprestador> rpsprestadors;

    public Long getNrsequencial()
    {
        return nrsequencial;
    }

    public String getCnpjoperadora()
    {
        return cnpjoperadora;
    }

    public void setCnpjoperadora(String cnpjoperadora)
    {
        this.cnpjoperadora = cnpjoperadora;
    }

    public String getIsencaoonus()
    {
        return isencaoonus;
    }

    public void setIsencaoonus(String isencaoonus)
    {
        this.isencaoonus = isencaoonus;
    }

    public Integer getNrregistroans()
    {
        return nrregistroans;
    }

    public void setNrregistroans(Integer nrregistroans)
    {
        this.nrregistroans = nrregistroans;
    }

    public void setRpscontrole(Rpscontrole rpscontrole)
    {
        this.rpscontrole = rpscontrole;
    }

    public List<Rpsnossonumero> getRpsnossonumeros()
    {
        return rpsnossonumeros;
    }

    public void setRpsnossonumeros(List<Rpsnossonumero> rpsnossonumeros)
    {
        this.rpsnossonumeros = rpsnossonumeros;
    }

    public List<Rpsprestador> getRpsprestadors()
    {
        return rpsprestadors;
    }

    public void setRpsprestadors(List<Rpsprestador> rpsprestadors)
    {
        this.rpsprestadors = rpsprestadors;
    }
}
