/*
 * Stores one line of a return file so it can be read back by file name and type in line order, as
 * ConferenceFilesBean does, or bulk-deleted by SibConnectorBean.
 */
package com.totvs.saude.sib.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/** One record of an ANS return file: "T" from a processing return (.RPX), "C" from a conference file (.ZIP). */
@Entity
@Table(name = "SIB_RETURN_RECORD")
public class SibReturnRecord
{
    /**
     * Assigned by the database on insert, so it stays null until the row is flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;

    @Column(name = "FILE_NAME")
    private String fileName;

    @Column(name = "FILE_TYPE", length = 1)
    private String fileType;

    @Column(name = "LINE_NUMBER")
    private int lineNumber;

    @Column(name = "CONTENT", length = 4000)
    private String content;

    public SibReturnRecord()
    {
    }

    public SibReturnRecord(String fileName, String fileType, int lineNumber, String content)
    {
        this.fileName = fileName;
        this.fileType = fileType;
        this.lineNumber = lineNumber;
        this.content = content;
    }
}
