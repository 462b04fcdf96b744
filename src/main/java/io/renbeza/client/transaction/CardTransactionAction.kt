/*
 * Marks transaction actions that read a card, combining processing updates with a card-data
 * callback.
 */
package io.renbeza.client.transaction

import io.renbeza.client.ProcessingAction
import io.renbeza.client.Request
import io.renbeza.client.domain.CardData
import io.renbeza.client.domain.TransactionType

/**
 * A transaction action that reads a card.
 */
interface CardTransactionAction<R> : TransactionAction<R>, ProcessingAction<R>, CardTransactionActionOnCardData {

    /**
     * Card data is ignored unless overridden.
     */
    override fun onCardData(request: Request, type: TransactionType, cardData: CardData) {}

}
