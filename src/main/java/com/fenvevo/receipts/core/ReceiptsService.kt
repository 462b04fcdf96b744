package com.fenvevo.receipts.core

/** The receipts service of the merchant's account, as ReceiptsAPI.Builder makes it. */
interface ReceiptsService
