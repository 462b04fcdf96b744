package io.renbeza.client.meta.model

/// Modifier ///////////////////////////////////////////////

interface Modifier2
