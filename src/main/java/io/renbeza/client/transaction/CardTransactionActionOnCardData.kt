package io.renbeza.client.transaction

import io.renbeza.client.Request
import io.renbeza.client.domain.CardData
import io.renbeza.client.domain.TransactionType

/**
 * Called with the data of the card presented during a card transaction.
 */
fun interface CardTransactionActionOnCardData {

    /**
     * A single abstract method, so a lambda can serve as this handler.
     */
    fun onCardData(request: Request, type: TransactionType, cardData: CardData)

}
