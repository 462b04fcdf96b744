/*
 * Plain constants with no attached values; their identity rests on name and declaration order, so
 * reordering changes ordinal().
 */
package at.solsavio.enums;

public enum enumDBLoad
{
    SEND_USER,

    SEND_LOCAL,

    SEND_LOCALPLACE,

    SEND_LOCALPLACEPERS,

    SEND_PRICELIST,

    SEND_PRICELIST_OPTION,

    SEND_PRICELIST_GRP,

    SEND_PRICELIST_MAT,

    SEND_CI_KASSAPAY,

    SEND_CI_JOURNAL,

    SEND_CI_MATGRP1,

    SEND_CI_OPTION,

    SEND_SZ_ADD,

    SEND_SZ_PRTMSG,

	SEND_SZ_SUPPLEMENTS,

	SEND_OPTIONS,

    SEND_LOAD_READY,

    SEND_VERSION,

    LOADDATA

}
