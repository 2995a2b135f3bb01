/*
 * Supplies the Spanish wording for the game interface by writing text into string and string-array
 * fields inherited from Strings, all inside one no-argument constructor. No methods are declared
 * and nothing is computed, so once construction ends the instance is only a set of filled fields
 * for other code to read. Java runs the Strings constructor before this body, so each value set
 * here replaces whatever the superclass left in the same field. Arrays carry meaning by position
 * (region entries, tutorial rows, loot categories), so their entry order matters as much as their
 * text. Each construction builds its own new arrays.
 */
package app.geometry;

/**
 * Adds no fields or methods of its own and differs from Strings only in the values it stores. A
 * new piece of text must first be declared in Strings, or in a type above it, before it can be
 * assigned here; assigning an undeclared name fails to compile.
 */
public class SpanishStrings extends Strings {
    /**
     * Implicitly calls the no-argument Strings constructor first, so that constructor must exist
     * and be reachable from this package. The assignments then run top to bottom. Order matters
     * only where a field is written more than once, because the last write is the value that
     * remains.
     */
    public SpanishStrings() {
        // Both effect labels are whole phrases that already contain the "Efecto: " lead-in, unlike
        // effectPrefix further down, which ends in a separator so a value can be appended.
        effectOffLabel = "Efecto: Apagado";
        effectOnLabel = "Efecto: Encendido";
        othersLabel = "Otros";
        selectRegionLabel = "Elige la Región";
        upgradeFastLabel = "Mejora fast";
        upgradeSuccessLabel = "Mejora success";
        upgradeFailLabel = "Mejora fail";
        upgradeHintText = "Coloque 5 materiales y los actualizaré para usted.";
        createLabel = "Create";
        // membersLabel and timeLabel end with a space, so a value concatenated straight after them
        // stays apart from the word; for example "Members: " followed by 3 reads "Members: 3"
        // rather than "Members:3".
        membersLabel = "Members: ";
        timeLabel = "Time ";
        // Entries are found by index, so inserting or removing one shifts the index of every later
        // entry. There are 93 entries, indexes 0 to 92. Index 0 holds "NAME_SPN" rather than a
        // place name, and indexes 50 and 82 are empty strings. Several names repeat ("Arena" at
        // 37, 47 and 88, "Acantilado" at 40 and 45, "Preparar" at 54, 56, 58 and 60), so a name
        // cannot be mapped back to a single index. The number inside the last four labels is not
        // their position: "Mapa 88" sits at index 89.
        regionNames = new String[]{"NAME_SPN", "Villa Pequeña", "Aldea Lobo", "Minas", "Borde del Bosque", "Cueva de Fuego", "Bosque de Ilusiones", "Cañón", "Campo de Lobo", "Valle Misterioso", "Lago Memoria", "Campo Desértico", "Costa", "Acantilado de Roca", 
            "Barrera de Coral", "Naufragio", "Pantano", "Templo Antiguo", "Cueva de Murciélagos", "Cueva del Lobo Inmortal", "Costa del Mar", "Desierto", "Duna de Arena", "Exteriores", "Foso de la Muerte", "Cementerio Aenoso", "Bosque Muerto", "Aguas Termales", "Valle de Piedra", 
            "Jefe Guardián", "Nivel de Catacumbas 1", "Nivel de Catacumbas 2", "Nivel de Catacumbas 3", "Momia Jefe", "Ciudad de Oro", "Lado Oeste", "Lado Este", "Arena", "Terraza", "Paso de Montaña", "Acantilado", "Montaña Arcoiris", "Entrada al Mundo Superior", 
            "Paso Estrecho", "Entrada Subterránea", "Acantilado", "Entrada al Mundo Inferior", "Arena", "Colina de Cadáveres", "Encrucijada de la Muerte", "", "Jardín", "Puerta al Cielo", "Puerta al Infierno", "Preparar", "Pueblo Ligero", "Preparar", "Pueblo Viento", "Preparar", 
            "Pueblo del Relámpago", "Preparar", "Pueblo de Fuego", "Campo de Batalla", "Infierno - Piso 1", "Bosque de Medusa", "Bosque de Quimera", "Bosque de Monstruos", "Cascada", "Ciudad Costera", "Costa Sur", "Costa Norte", "Costa Oeste", "Bosque de Hamelín", "Bosque de Flores Rojas", "Golfo de Pirañas", "Laberinto", "Laberinto - Piso 1", "Laberinto - Piso 2", "Laberinto - Piso 3", "Laberinto - Piso 4", "Laberinto - Piso Final", "PK", "", "El Mercado", "Puerta Este", "Puerta Oeste", "Puerte Sur", "Puerte Norte", "Arena", "Mapa 88", "Mapa 89", "Mapa 90", "Mapa 91"};
        
        topUpLimitMessage = "Los jugadores sólo pueden recargar una vez al día .";
        hideLabel = "Ocultar";
        hideFullLabel = "Ocultar todo";
        // Ends with a trailing space, so text appended right after it keeps a gap, and
        // hideOthersLabel below follows the same pattern.
        showOthersLabel = "Mostrar otros jugadores ";
        showOthersPrompt = "Quieres mostrar otros jugadores?";
        hideOthersPrompt = "Quieres mostrar otros jugadores?";
        hideOthersLabel = "Ocultar otros jugadores ";
        equipment1Label = "Equipo 1";
        equipment2Label = "Equipo 2";
        returnLabel = "volver";
        sellMoveWarning = "No puedes moverte cuando estás vendiendo. ¿Quieres dejar de vender?";
        enterShopNamePrompt = "Ingresar Nombre de Tienda";
        completeLabel = "Completo";
        errorReenterMessage = "Error. Por favor, ingresa de nuevo.";
        // Ends with two spaces after the colon, so an appended item name always starts with a gap,
        // for example the prefix followed by a sword name gives "Quieres vender:  " and then that
        // name.
        sellPrefix = "Quieres vender:  ";
        enterPricePrompt = "Ingresar precio";
        sellLabel = "Vender";
        storeLabel = "Tienda";
        stopSellingLabel = "Dejar de vender.";
        // Ends with ": " so a countdown or time value can be appended directly after it.
        challengeStartPrefix = "El desafío empieza después de: ";
        chiselIntroText = "Brindame tu cincel del misterio y un objeto, le haré un agujero para tí.";
        madeHoleLabel = "Agujero realizado";
        buyMoreLabel = "Comprar más";
        gemGraftIntro = "Pon tus gemas aquí y haré injerto para tí.";
        mixGemLabel = "Combinar gemas.";
        // A single sentence that carries its own line of advice; it contains no placeholders, so
        // it is shown exactly as stored.
        outOfGemsMessage = "No tienes estas gemas. Sal afuera y mata monstruos para recolectar gemas. Luego tráigamelas.";
        cannotAddMessage = "No puedes poner más";
        mixGemIntro = "Por favor, ponga sus armas, crearé la gema para tí.";
        putInLabel = "Poner";
        addGemLabel = "Añadir gemas.";
        noMountMessage = "No tienes caballo en tu inventario.";
        connectFailureMessage = "ERROR.  Por favor, comprueba tu conexión a Internet";
        tipsPrefix = "Consejos: ";
        // Each tip is a standalone sentence meant to follow tipsPrefix above. With 13 entries the
        // valid indexes run from 0 to 12, and an index of 13 or more throws
        // ArrayIndexOutOfBoundsException, so any choice of tip should be bounded by the array
        // length rather than a fixed number.
        tipTexts = new String[]{"Mantén pulsado 2s el botón de chat para abrir el menú de chat.", "Lucky boxes will randomly appear every hour.", "Un clan puede poseer más de una mina.", "Caza monstruos y haz desafíos para aumentar tu fama.", "La fama disminuye cuando los personajes están inactivos.", "La mazmorra es una gran manera para encontrar los huevos de mascotas.", "Encuentra al Sr. Ballard en la Cueva de Fuego para registrarte en la Arena.", "Los jefes renacen después de 12 horas.", "Utiliza artículos mejorados para recibir huesos aleatoriamente.", "Los jugadores que alcancen nivel 20 deberán cuidarse de los ¡fantasmas!", "Quédate quieto o usa comida para restaurar PS.", "Usa monedas Tyche para entrar gratis a la zona 2.", "En Zona 2, la experiencia y la tasa de caída de objetos son más altas que en otras zonas."};
        
        // Ready-made chat lines picked by position. The array holds 18 phrases, indexes 0 to 17;
        // the text is sent or shown as stored, including its punctuation and exclamation marks.
        chatPhrases = new String[]{"muahahaha!!!", "Un minuto!", "Noob!", "Pro!", "Que retraso!", "Grupo?", "Todos se reúne.", "Vamonos!", "¡Ataquemos las minas!", "Cazan a boss!", "Quien quiere PK conmigo?", "Muchísimo!", "Quiere PK?", "Quiero entrar en el clan!", "El clan necesita nuevo miembro!", "Duerma", "Peligroso! Corren!", "Socorro!"};
        globalServerMessage = "Has cambiado a servidor global. Utiliza otra cuenta para iniciar sesión.";
        mountsLabel = "Monturas";
        horseAttackMessage = "Baja del caballo para luchar!";
        speedUpLabel = "Apurar";
        offHorseLabel = "Bajar del caballo";
        offHorseWarning = "Tu caballo desaparecerá cuando te bajes de él. ¿Deseas bajar de tu caballo?";
        battlefieldInfoLabel = "Información de la batalla :";
        // Ends with ": " so the name of the battle can be appended straight after it.
        battlefieldJoinPrefix = "Unirse a la batalla: ";
        // yesLabel and noLabel are set again as yesAnswerLabel and noAnswerLabel further down. Each
        // pair can be changed on its own.
        yesLabel = "Sí";
        noLabel = "No";
        newGameLabel = "Nuevo Juego";
        continueLabel = "Reanudar";
        signInLabel = "Crear una cuenta";
        changeAccountLabel = "Cambiar una cuenta";
        minutesLabel = "minutos";
        lowResolutionLabel = "Baja resolución";
        highResolutionLabel = "Alto resolución";
        resolutionRestartMessage = "El juego debe ser reiniciado para cambiar la resolución, proceder? ";
        deleteLabel = "Eliminar";
        usernameLabel = "Nombre de usuario";
        passwordLabel = "Contraseña";
        loginLabel = "Iniciar sesión";
        menuLabel = "Menú";
        selectLabel = "Elegir";
        closeLabel = "Cerrar";
        loggingInMessage = "Iniciando, Por favor espere...";
        selectCharacterMessage = "Ingresar el nombre de usuario y la contraseña";
        nextLabel = "Siguiente";
        serverLabel = "Servidor";
        createCharacterLabel = "Crear";
        // levelLabel is the long form with its own ": " separator, while levelShortLabel just
        // below is the bare abbreviation "Nv" with no separator, so any number placed after the
        // short form needs its own spacing.
        levelLabel = "Nivel: ";
        levelShortLabel = "Nv";
        characterNameLabel = "Nombre de Personaje";
        // The six-character minimum appears only in this message; this class contains no length
        // check, so changing the real limit elsewhere also means updating the number in this text.
        nameTooShortMessage = "El nombre no puede tener menos de 6 caracteres.";
        backLabel = "Atrás";
        rememberLabel = "Recordar";
        // The abbreviation "Acc. Rápido" also appears inside setHotkeyLabel, cannotHotkeyMessage
        // and several tutorial lines, so renaming it here alone leaves the other texts using the
        // old wording.
        hotkeyLabel = "Acc. Rápido";
        addPointLabel = "Añadir punto";
        keyLabel = "Tecla";
        chatLabel = "Chat";
        createNewLabel = "Crear nuevo";
        buyLabel = "Comprar";
        // Attribute and character prefixes end in ": " so a number or name can follow directly;
        // skillPointsPrefix below ends with two spaces instead of one.
        attributePointsPrefix = "Puntos de atributo: ";
        skillPointsPrefix = "Puntos de habilidad:  ";
        characterPrefix = "Personaje: ";
        mainTaskLabel = "Misión principal:";
        subTaskLabel = "Misión secundaria:";
        mapLabel = "Mapa";
        receiveLabel = "Acepto";
        completedLabel = "Completo";
        cancelLabel = "Cancelar";
        questLabel = "Misión";
        chatTabLabel = "Chat";
        noMessagesLabel = "No tienes mensajes";
        closeTabLabel = "Cerrar Pestaña";
        readLabel = "Leer";
        viewLabel = "Ver";
        changeLabel = "Cambiar";
        equipmentLabel = "Equipo";
        addPointButtonLabel = "Añadir punto";
        addLabel = "Añadir";
        loadingLabel = "Cargando..";
        quitQuestPrompt = "Quieres cancelar la misión? ";
        buyPromptPrefix = "Quieres comprar? ";
        pleaseWaitLabel = "Por favor espere.";
        leftRingLabel = "Anillo izquierdo";
        rightRingLabel = "Anillo derecho";
        // Both prompts begin with a space, so they keep a gap when concatenated after another word
        // such as an item name.
        dropItemPrompt = " ¿Deseas soltar este objeto?";
        enterQuantityPrompt = " Ingresa la cantidad a comprar:";
        missingItemMessage = "El inventario no tiene el artículo apropiado.";
        addOnePointPrompt = "Quieres añadir 1 punto? ";
        // Built into a sentence as prefix, then a value, then lessOrEqualLabel. The trailing
        // space here and in the suffix keeps the words apart.
        enterPointsPrefix = "Ingresa número de puntos a ";
        lessOrEqualLabel = "(menor o igual) ";
        addOneSkillPointPrompt = "Quieres añadir 1 punto de habilidad?";
        setHotkeyLabel = "Establecer Acc. Rápido";
        pickUpItemLabel = "Recoge un artículo.";
        targetTooFarMessage = "Este objetivo está muy lejos.";
        groupLabel = "Grupo";
        noGroupNearbyMessage = "No hay ningún grupo cerca";
        inviteLabel = "Invitar";
        kickedFromGroupMessage = "Expulsado del grupo";
        leavingLabel = "Abandonando";
        groupDisbandedMessage = "Grupo disuelto";
        addFriendLabel = "Agrerar a amigos";
        noGroupMessage = "No tienes grupo";
        joinLabel = "Unirse";
        createGroupLabel = "Crear grupo";
        cannotUseItemMessage = "No puedes usar este artículo.";
        groupMemberListLabel = "Lista de miembros";
        tradeLabel = "Negociar";
        lockLabel = "Bloquear";
        // The nine-item limit exists only as text here; nothing in this class counts or enforces
        // it.
        maxTradeItemsMessage = "Máximo de 9 artículos por comercio";
        skillPointsNotReadyMessage = "Los puntos de habilidad no están listos";
        priceLabel = "Precio";
        deleteFriendPrompt = "¿Quieres eliminar a esta persona de tu lista de amigos?";
        // Ends with a space so the other player's name can be appended straight after it.
        startTalkPrefix = "Conversación iniciada con ";
        friendListLabel = "Lista de amigos";
        makeFriendsMessage = "¡Haz más amigos!";
        joinGroupPrompt = "¿Quieres unirte a este grupo?";
        createGroupPrompt = "¿Deseas crear un grupo?";
        itemLabel = "artículo";
        useItemPrompt = "¿Quieres usar este artículo?";
        useLabel = "Usar";
        reachLevelMessage = "No hay nivel suficiente.";
        skillNotLearnedMessage = "Todavia no ha aprendido esta habilidad.";
        requireLabel = "Solicitar";
        // manaCostPrefix is assigned again later in this constructor. The later value, "MN: ",
        // replaces this one, so this text is never visible once construction finishes.
        manaCostPrefix = "Costo de PM: ";
        timeRemainPrefix = "Tiempo restante: ";
        timeBuffPrefix = "Tiempo de Buff: ";
        effectPrefix = "Efecto: ";
        buffDurationPrefix = "Tiempo de efecto: ";
        hpIncreasePrefix = "Aumento de PS: ";
        mpIncreasePrefix = "Aumento de PM: ";
        rangeLabel = "Rango: ";
        areaOfEffectPrefix = "Área de efecto: ";
        targetCountPrefix = "Número de objetivos: ";
        myselfLabel = "Yo mismo";
        everybodyLabel = "Todos";
        inGroupLabel = "En Grupo";
        enemyLabel = "Enemigo";
        buffLabel = "Buff";
        attackLabel = "Atacar";
        passiveLabel = "Pasivo";
        skillPrefix = "Habilidad ";
        goBackLabel = "Volver";
        reviveInstantlyPrompt = "¿Quieres resucitar al instante?";
        sellButtonLabel = "Vender";
        sellPromptPrefix = "Quieres vender ";
        requiredLevelPrefix = "Nivel requerido: ";
        // Begins with a space because it is meant to follow a player name; concatenating a name
        // with this suffix produces the name, a space, then "envió la solicitud de amistad".
        friendRequestSuffix = " envió la solicitud de amistad. Quieres responder?";
        acceptLabel = "Confirmar";
        denyLabel = "Eliminar solicitud";
        inventoryLabel = "Inventorio";
        infoLabel = "Info";
        inviteChatLabel = "Chat";
        inviteToGroupLabel = "Invitar al Grupo";
        dropItemLabel = "Soltar objecto";
        goldLabel = "Oro";
        gemLabel = "Gemas";
        exitPrompt = "Quieres salir del juego?";
        exitLabel = "Salir";
        connectingMessage = "Conectando al servidor. Por favor espere.";
        playedBeforePrompt = "¿Ya tienes una cuenta de Knight and Magic?";
        yesAnswerLabel = "Sí";
        noAnswerLabel = "No";
        registerLabel = "Registrarse";
        helpLabel = "Soporte";
        clearDataLabel = "Eliminar los datos";
        resetPasswordPrompt = "¿Quieres restablecer tu contraseña?";
        alreadyHaveAccountLabel = "Ya tengo una cuenta";
        infoSentMessage = "Datos enviados. Por favor, espere...";
        forgotPasswordLabel = "Olvidé mi contraseña.";
        serverTimeoutMessage = "Desconexión por tiempo. Vuelve a intentarlo.";
        registerPromptMessage = "Ingresa tu correo electrónico y contraseña para registrarte.";
        notEnoughEnergyMessage = "PM insuficiente.";
        levelNotEnoughMessage = "Tu nivel no es suficiente";
        youReceivePrefix = "Recibes:";
        extraPointPrefix = "Punto extra ";
        reviveLabel = "Resucitar";
        createNewGroupLabel = "Crear nuevo grupo";
        // Holds an empty string, so concatenating it adds no characters and displaying it shows
        // nothing.
        emptyText = "";
        inviteFriendToGroupPrompt = "¿Quieres invitar a tu amigo a tu grupo?";
        kickedOutMessage = "Te han expulsado del grupo.";
        groupDisbandedNotice = "Tu grupo se ha disuelto.";
        leftGroupMessage = "Saliste del grupo";
        groupCreatedMessage = "Tu grupo se ha creado exitosamente.";
        disconnectedMessage = "Has sido desconectado del servidor.";
        // Like friendRequestSuffix, it begins with a space so that a player name placed before it
        // stays separated from the verb.
        tradeRequestSuffix = " quiere negociar contigo. ¿Aceptas?";
        tradeCanceledMessage = "La negociación ha sido cancelada.";
        cannotTradeQuestItemsMessage = "No puedes negociar con objetos de misión.";
        transferLabel = "Transferir";
        // The ten million ceiling is stated only in the prompt text; this class does not check the
        // amount that is entered.
        enterMoneyPrompt = "Ingresa el dinero a transferir ( menor o igual a 10 millones):";
        confirmLabel = "Confirmar";
        transactionCompletedMessage = "Transacción completada.";
        notEnoughMoneyMessage = "No hay suficiente dinero para completar la acción.";
        confirmTradePrompt = "Comprobaste y quieres negociar?";
        pleaseWaitTradeLabel = "Por favor, espere…";
        changeFlagLabel = "Cambiar la bandera";
        pkLabel = "PK";
        // enablePrefix ends with a space but disablePrefix does not, so the same text appended to
        // each produces different spacing, and the caller must add a separator after the disabled
        // form.
        enablePrefix = "Encendido ";
        disablePrefix = "Apagado";
        avoidAttackLabel = "Evitar el ataque";
        pricePrefix = "Precio: ";
        isLabel = "es";
        inboxLabel = "Mensajes";
        // Has neither a trailing space nor a colon, so a number appended directly touches the last
        // word unless a separator is added when the message is built.
        maxPointsMessage = "La cantidad máxima de puntos a añadir es";
        changeAreaLabel = "Cambiar de Área";
        areaPrefix = "Área";
        enterAccountPrompt = "Ingrese su cuenta.";
        backButtonLabel = "Cerrar el chat";
        messageLabel = "Mensaje";
        friendLabel = "Amigos";
        logOutLabel = "Salir";
        autoUseLabel = "PS/PM Automática";
        autoFunctionsLabel = "Automático";
        autoAttackLabel = "Ataque automático ";
        goToWhiteWolfMessage = "Ve a la Aldea Lobo como tu madre te lo pidió.";
        retryLabel = "Reintentar";
        acceptButtonLabel = "Recibido";
        reportLabel = "Pagado";
        hasEffectOnLabel = "Tiene efecto en";
        accomplishmentLevelLabel = "Nivel de Terminación";
        cannotTradeItemMessage = "No se puede cambiar este artilugio";
        waitForTradePrefix = "Por favor, espera… ";
        tradeConfirmationLabel = "Negocio realizado";
        moveToLabel = "Moverse a";
        keypadLabel = "teclado";
        touchLabel = "tecar";
        ringLabel = "anillo";
        menuUpperLabel = "MENU";
        functionLabel = "Función";
        areaLabel = "Área";
        criticalPrefix = "Crítico: ";
        allDamagesPrefix = "Todos los daños: : ";
        physicalDamagePrefix = "Daños físicos: ";
        fireDamagePrefix = "Daños al Fuego: ";
        poisonDamagePrefix = "Daños Venenos: ";
        lightningDamagePrefix = "Daños Eléctricos: ";
        evadePrefix = "Esquivar: ";
        defensePrefix = "Defensa: ";
        newPlayerPrompt = "Hola! Pareces nuevo. Te gustaría ver nuestras instrucciones para nuevos jugadores?";
        turnOffTutorialLabel = "Desactivar instrucción";
        reconnectingMessage = "Reconectando. Por favor, espere.";
        backHomeLabel = "Inicio";
        nextPageLabel = "Página siguiente";
        emptyListMessage = "Ninguna persona en la lista";
        staminaPrefix = "Fortaleza: ";
        notEnoughStaminaMessage = "¡No tienes suficiente fortaleza!";
        inventoryPrefix = "Inventorio ";
        equipmentTabLabel = "Equipo";
        characterLabel = "Personaje";
        skillTreeLabel = "Árbol de habilidades";
        questTabLabel = "Misiones";
        settingsLabel = "Configuración";
        functionsLabel = "Funciónes";
        // One string that uses embedded \n for line breaks and leading spaces for indentation; its
        // layout is changed by editing those characters, not by splitting it into separate array
        // entries.
        controlsHelpText = "-Teclas de control \n  + Use Arrow Keys or Num 2,4,6,8 to move.\n  + Num 5 (or Select Key),1,3,7,9 to use hot keys like Attack skills and Potions\n+ Use * key to open Chat tab, use num 0 to switch Hot key Skill tab.\n-NPC\n  +You can buy Potion (HP, MP…) in Lisa & Emma's Shop.\n  +Buy armor in Doubar & Alisama's Shop.\n  +Buy weapons in Hammer & Black Eye.\n  +Teleport Stone: travel between maps in game.\n  +Store your items at Aman & Amin.\n  +Zulu: you can change your hair style in Hair Shop and accept daily quest.\n  +Wizard: upgrade your equipment and provides materials.\n  +Zoro & Benjamin: create your Guild, provide some items in Guild.\n  +Commander: accept  your side quests.\n  +God of Wings: creates and upgrades your wings.\n\n\n           Knight Online\n  Development: Northwind Games (VN)\n  Sound by www.freesound.org\n  Music by audionautix.com\n  Thanks for playing game!";
        chatButtonLabel = "Chat";
        downloadLabel = "Descargar";
        criticalLabel = "Crítico";
        pierceAttackPrefix = "Penetración";
        // hpPrefix ends with ": " for a value; evadeAllDamagePrefix below holds the same text as
        // defensePrefix, and pierceAttackPrefix has no colon, while pierceAttackLabelPrefix
        // carries ": ".
        hpPrefix = "PS: ";
        evadeAllDamagePrefix = "Defensa: ";
        pierceAttackLabelPrefix = "Penetración: ";
        // Second assignment of manaCostPrefix. This is the value the field keeps after
        // construction.
        manaCostPrefix = "MN: ";
        iceDamagePrefix = "Los daños por hielo: ";
        reflectDamagePrefix = "Contra los daños: ";
        killPrefix = "Matar ";
        lootLabel = "Recoger";
        autoLootLabel = "Recogido automático";
        fullInventoryLabel = "Inventario lleno.";
        ghostClickMessage = "Haga clic en los números correctos para matar al fantasma!";
        lowGraphicsLabel = "Baja resolución";
        purchaseLabel = "Recargar";
        alreadyEquippedMessage = "Ya estás usando éste artículo.";
        purchasedLabel = "Comprado";
        friendAcceptedSuffix = " ha aceptado tu solicitud de amistad.";
        rankLabel = "Rango";
        enterEmailPrompt = "Por favor, introduzca su email.";
        enterPasswordPrompt = "Por favor, introduzca su contraseña.";
        // The sample numbers and addresses inside these two messages are only display text; no
        // validation takes place in this class.
        invalidPhoneMessage = "Este número telefónico no es válido. (Ejemplo: 0912345678)";
        invalidEmailMessage = "Esta dirección de email no es válida. (Ejemplo: usuario@yahoo.com)";
        recoverPasswordMessage = "Por favor, vuelve a revisar la información, puede que necesites esto para recuperar tu contraseña.";
        mobileNumberPrefix = "Número de móvil: ";
        emailAddressPrefix = "Correo electrónico: ";
        // Ends with "Nv " so a level number can follow directly, for example appending 5 gives
        // "Mejora requerida: Nv 5".
        upgradeRequiredPrefix = "Mejora requerida: Nv ";
        serverNotificationTitle = "Notificación del servidor";
        cannotHotkeyMessage = "Este objeto no se puede colocar en este Acc. Rápido.";
        questItemLabel = "Objeto de misión";
        toInventoryLabel = "Mover al inventario";
        toStorageLabel = "Mover al contenedor";
        enterNumberPrompt = "Ingresar la cantidad para usar:";
        enterNumberPromptAlt = "Ingresar la cantidad para guardar:";
        sellAllLabel = "Vender objetos";
        sellAllBlueLabel = "Vender todos los objetos azules";
        sellAllNonMagicLabel = "Vender todos los objetos blancos";
        noBlueItemsMessage = "No hay ningún objeto azul en el inventario.";
        noNonMagicItemsMessage = "No hay ningún objeto blanco en el inventario.";
        nonMagicItemSuffix = "Objeto blanco.";
        blueItemSuffix = "Objeto azul.";
        costPrefix = "Costo: ";
        materialsLabel = "Materiales:";
        luckyChanceLabel = "Oportunidad de éxito::";
        // orLabel here and orSeparator further down both hold " o " with a space on each side, so
        // either one can sit directly between two item names without any extra spacing.
        orLabel = " o ";
        upgradeLabel = "Mejora";
        upgradeItemWithPrompt = "Quieres mejorar el objeto con ";
        orSeparator = " o ";
        settingsTitleLabel = "Configuración";
        chooseUpgradeItemMessage = "Elige el objeto que quieres mejorar. Te ayudaré.";
        upgradeThisItemWithPrompt = "Quieres mejorar este objeto con ";
        storageChestsLabel = "Cofre";
        buyGemsLabel = "Recargar";
        speakToPrefix = "Habla con ";
        emptyListLabel = "No hay evento";
        notificationsLabel = "Evento";
        friendRequestLabel = "Solicitud de amistad.";
        inviteToJoinGroupMessage = "Invitar unirte a este grupo.";
        tradeRequestLabel = "Solicitud de negocio.";
        pvpLabel = "PvP";
        challengePvpMessage = "La solicitud de PvP.";
        autoBuffLabel = "Buff automático ";
        notifyLabel = "Notificación";
        acceptGuildIconPrompt = "Acepta esto como tu icono de clan?";
        guildIconLabel = "Icono de Clan";
        uniqueGuildIconMessage = "Icono único de clan";
        showInfoLabel = "Mostrar información";
        inviteToGuildLabel = "Invitar a clan";
        inviteToJoinGuildSuffix = " Invitar unirte a este clan.";
        guildRequestLabel = "Invitación de clan.";
        guildLabel = "Clan";
        iconPrefix = "Icono: ";
        noSloganMessage = "No hay slogan.";
        askToJoinGuildLabel = "Únete a este clan";
        memberListLabel = "Lista de miembro";
        contributePrefix = "Contribuir ";
        enterGoldContributionPrompt = "Por favor, introduzca la cantidad de Oro que quiere contribuir al clan:";
        enterGemContributionPrompt = "Por favor, introduzca la cantidad de Gemas que quiere contribuir al clan:";
        changeSloganLabel = "Cambiar Slogan";
        changeRulesLabel = "Cambiar Reglas";
        promoteDowngradeLabel = "Promover/Degradar";
        changeInfoPrompt = "Ingrese la información que desea cambiar:";
        sloganLabel = "Slogan";
        rulesLabel = "Reglas";
        membersTabLabel = "Miembros";
        rankPrefix = "Rango: ";
        removeFromGuildLabel = "Remover del clan";
        leaveGuildLabel = "Salir del clan";
        guildLeaderLabel = "Líder del clan";
        guildTitleLabel = "Clan";
        guildChatLabel = "Chat de Clan";
        changesNotificationLabel = "Cambiar notificación";
        notInGuildMessage = "No eres miembro de clan.";
        gemsPrefix = "Gemas: ";
        contributesToGuildLabel = "Contribuir al Clan";
        goldFundPrefix = "Fondo de oro: ";
        gemsFundPrefix = "Fondo de gemas: ";
        enablePkModePrompt = "¿Quieres activar el modo PK?";
        updateListLabel = "Actualizar";
        miniMapLabel = "Mini Mapa";
        worldChatLabel = "Chat Mundial";
        worldChannelPrefix = "Canal Mundial - ";
        chatInWorldChannelPrompt = "¿Quieres chatear en Canal mundial? ";
        followingContentSuffix = "con el siguiente contenido:";
        enterContentPrompt = "Introducir contenido";
        groupChatLabel = "Chat de grupo";
        costLabelPrefix = "Costo ";
        transferItemsLabel = "Conversión del Objeto";
        // Built together with toLabel, whose value " a " has spaces on both sides: this prompt,
        // then one item name, then toLabel, then a second item name reads as one sentence.
        transferLevelPrompt = "Deseas transferir el nivel de mejora de ";
        toLabel = " a ";
        itemUseToTransferLabel = "Objeto a transferir: ";
        outputItemLabel = "Recibido: ";
        transferResultLabel = "Resultado:";
        selectTwoItemsMessage = "Selecciona 2 objetos para transferir.";
        cloneLabel = "Producir clones";
        noNewQuestMessage = "No hay misión";
        upgradingTimePrefix = "Tiempo de mejora: ";
        createWingsLabel = "Crear Alas";
        createPrompt = "Quieres crear?";
        levelRequiredPrefix = "Nivel requerido ";
        upgradeButtonLabel = "Mejorar";
        canBeUsedAfterPrefix = "Puedes utilizarlo luego ";
        reflectLabel = "Reflejar";
        leaveGuildPrompt = "Quieres salir del Clan?";
        dataDownloadingMessage = "Cargando datos. Por favor, espere…!";
        downloadCompletedMessage = "Terminado.";
        upgradePromptPrefix = "¿Quieres renovar?";
        selectServerLabel = "Elegir el servidor";
        soundSettingsLabel = "Sonido";
        serverPrefix = "Servidor ";
        ageLabel = "Edad: ";
        attackPrefix = "Ataque: ";
        feedLabel = "Alimentar";
        worldMapBlockingMessage = "La función de Mapa Mundial está bloqueada.";
        deleteMessageLabel = "Borrar mensaje";
        cannotBeUsedMessage = "No se puede usar. ";
        aboutLabel = "Sobre";
        // The newline puts the "Version: " line under the title, so a version string appended to
        // this prefix appears on the second line of the about text.
        aboutTextPrefix = "Knight Age Online\nVersion: ";
        aboutCreditsText = "Redbrook Games (VN)\nSound by www.freesound.org\nMusic by audionautix.com\nAyuda: FB Knight and Magic";
        privacyLabel = "Privacidad";
        elapsedTimePrefix = "Tiempo de incubación: ";
        hatchLabel = "Incubar";
        enterUserAccountPrompt = "Ingresar cuenta";
        playLabel = "Jugar";
        lotteryLabel = "Lotería";
        startLabel = "Comenzar";
        redrawLabel = "Reanudar";
        reselectLabel = "Elegir de nuevo";
        placedMaterialsMessage = "Coloque cinco materiales del mismo tipo, te ayudaré.";
        combineLabel = "Combinar";
        youMustHavePrefix = "Hay que tener esto";
        // Four numerals at indexes 0 to 3, "I" to "IV"; asking for index 4 or above throws
        // ArrayIndexOutOfBoundsException because no fifth entry exists.
        romanNumerals = new String[]{"I", "II", "III", "IV"};
        // Seven entries: indexes 0 to 5 are rank titles running from "Líder" down to "Nuevo
        // Miembro", while index 6 is a sentence fragment that starts with a space and reads as a
        // suffix after a member name.
        guildRankNames = new String[]{"Líder", "Sub-Líder", "Gran Caballero", "Noble Caballero", "Caballero del Honor", "Nuevo Miembro", " ha dejado el clan."};
        // Index 0 labels music and index 1 labels sound; each ends with ": " so an on/off value or
        // a level can follow it.
        soundOptionLabels = new String[]{"Música: ", "Sonido: "};
        // Four categories line up with the character creation steps. Index 0 pairs with
        // characterClassNames, 1 with hairStyleNames, and 2 and 3 with the rows of hairColorNames.
        characterCategories = new String[]{"Clase", "Pelo", "Ojos", "Cabeza"};
        // Four class names in a fixed order, one for each index from 0 to 3; reordering them
        // changes which name a given index shows.
        characterClassNames = new String[]{"Guerrero", "Asesino", "Hechicera", "Artillera"};
        // Two rows of two names each, so valid positions are [0][0] through [1][1].
        hairStyleNames = new String[][]{{"Paja", "Polvo"}, {"Largo", "Corto"}};
        // The rows have different lengths, four names in row 0 and two in row 1, so code walking
        // this array must use each row's own length rather than assume a rectangular array.
        hairColorNames = new String[][]{{"Negro", "Azul", "Negro", "Azul"}, {"Circular", "Elfo"}};
        // The four stats appear in the same order as the tutorial line that lists Fuerza,
        // Destreza, Vitalidad e Inteligencia, so the index order should stay in step with that
        // text.
        statNames = new String[]{"Fuerza", "Destreza", "Vitalidad", "Inteligencia"};
        // Five entries, the last an empty string, so a loop over the whole array reaches one blank
        // item after the four story sentences.
        storyTexts = new String[]{"Hace 500 años, dos antiguos reinos colisionaron y arrojaron el mundo al caos.", "La guerra eventualmente terminó, pero los supervivientes continuaron viviendo con miedo al ver que horribles monstruos surgían de las cenizas.", "La Hermandad de Los Caballeros fue creada para proteger a la tierra y a sus habitantes.", "Historias de gran valentía se esparcieron por todo el mundo, y pronto fue el sueño de todo niño convertirse en un heroico caballero.", ""};
        // Ten entries; index 0 is the option to remove the flag rather than a colour. "Rojo" (1
        // and 7) and "Azul" (3 and 8) each appear twice, so a colour name does not identify a
        // single index.
        flagColorNames = new String[]{"Quitar la bandera", "Rojo", "Verde", "Azul", "Púrpura", "Amarillo", "Naranja", "Rojo", "Azul", "Negro"};
        // Index 0 is the MP rule and index 1 the HP rule. The first text ends with a space before
        // its threshold and the second does not, so an appended number touches "de" in the HP
        // text.
        potionUseTexts = new String[]{"Usar poción de PM cuando el PM esté por debajo de ", "Usar poción de PS cuando el PS esté por debajo de"};
        // Index 0 describes sorting from small to large and index 1 from large to small.
        priorityTexts = new String[]{"Prioridad: <pequeño a grande>", "Prioridad: <grande a pequeño>"};
        // Three categories, each matching the row of lootOptionNames at the same index: items,
        // HP/MP, gold.
        lootCategoryNames = new String[]{"Objectos ", "PM / PS ", "Oro "};
        // The rows hold 6, 4 and 2 options, and in each row the last option turns pickup off, so
        // that choice sits at index 5, 3 and 1 respectively rather than at one common index.
        lootOptionNames = new String[][]{{"Recoger todo", "Recoger los azules", "Recoger los amarillos", "Recoger los Púrpuras", "Recoger los naranja", "No recoger."}, {"Recoger todo", "Solo recoger PS", "Solo recoger PM", "No recoger."}, {"Recoger", "No recoger"}};
        // A single-entry array, so index 0 is its only valid position.
        spaceFiveHint = new String[]{"Recuadro 5"};
        // Index 0 means in progress and index 1 means finished.
        processingStatusNames = new String[]{"En proceso", "Terminado"};
        // Ten rows, indexes 0 to 9, each a list of lines for one tutorial stage. Row lengths are
        // 5, 10, 13, 9, 10, 7, 3, 10, 11 and 8, so any step counter must be checked against the
        // current row's length. Empty strings keep their place inside a row without showing any
        // text.
        tutorialTexts = new String[][]{{"Bienvenido a Knight and Magic.", "Para moverte utiliza las teclas de pantalla aquí", "O presiona cualquier lugar en la pantalla para moverte hasta allí", "", "Ahora dirígete al punto amarillo intermitente."}, {"Para luchar contra un monstruo presiona sobre él.", "La pequeña flecha azul indica dónde estás apuntando.", "", "Derrota monstruos para ganar experiencia y objetos.", "Más monstruos ahora.", "", "Objetos recogidos se guardan en el inventario", "Vamos a ver INVENTARIO...", "Haz clic aquí.", "Luego presiona sobre el icono de MOCHILA."}, {"Puede poner todo en tu inventario.", "Actualmente tienes varias pociones de PS, PM y algunos objetos.", "Para usar PS sólo haz clic sobre la poción roja de curación.", "Luego presiona USAR.", "Usa una ahora.", "Pero hay un método aún más rápido.", "Presiona otra vez sobre la poción de curación.", "Presiona aquí.", "y Establecer Acc. Rápido.", "Vamos a ver INVENTARIO, clic aquí", "Para volver, clic aquí.", "Hazlo de la misma manera para usar PM.", "Usar Acc. Rápido es muy conveniente."}, {"Hay más objetos en tu inventario.", "Además de hacerte lucir mejor, te harán más fuerte.", "Equiparlos incrementará tu salud.", "Intenta equiparlos ahora.", "Presciona Selecionar y elige Usar", "Es muy fácil. No?", "Lo que sea que equipes aparecerá en tu inventario.", "Elige Inventario para ver tus objetos", "Mueve tu cursor aquí."}, {"La información del personaje le ayuda a saber qué ropa está llevando.", "El lado izquierdo muestra tu personaje, tu salud y los puntos PK.", "El lado derecho muestra poder de ataque y de defensa.", "Esto es lo que llevas ahora.", "Cuando quieras equiparte un objeto de tu inventario. ", "Elige el recuadro y cambia el objeto. ", "También es una gran manera de comparar el poder de diferentes objetos.", "Prueba esta función al encontar un nuevo objeto.", "Ahora, continuamos la aventura.", "Clic derecho para salir."}, {"", "Hay un mapa miniatura en la parte superior derecha.", "Esto muestra su estado actual", "Para ver la información del objetivo, toca cualquier objetivo y mira aquí.", "Para cambiar de objetivos sólo presiona aquí.", "Para cambiar barras de acción, toca aquí.", "Para conversar con los jugadores cercanos presiona aquí."}, {"Una última cosa, al subir de nivel ganas puntos de Habilidad y de Atributos. Abre el Menú", "Para añadir Atributos, presiona Personaje", "Para añadir Habilidades, presiona Arbol de Habilidades"}, {"Para añadir Atributos, presiona Personaje.", "Verás 4 atributos: Fuerza, Destreza, Vitalidad e Inteligencia.", "Cada vez que subas de nivel ganarás 1 punto extra.", "También ganarás 5 puntos para que los distribuyas como tú quieras.", "Mira la información de tu personaje.", "Intenta agregar puntos a la sección de salud para ver el cambio.", "Muévete aquí y presiona Elegir.", "Muy bien. Ahora ve como aumenta tu índice.", "Cuando subes de nivel, tus habilidades también aumentarán.", "Mueve el cursor aquí para ver."}, {"Para añadir Puntos de Habilidad presiona aquí", "ABRIR MISIONES, clic aquí", "Aquí aprenderás más sobre misiones activas.", "Y así termina nuestro tutorial. Estos consejos básicos deberán ayudarte a llegar a la Aldea Lobo de forma segura. Para más secretos visita FB: Knight and Magic!", "Cada vez que subas de nivel ganarás 1 punto de habilidades extra.", "Agrega puntos a la habilidad que creas que es mejor para tu personaje.", "Puede restablecer todos los puntos de habilidad usando la Poción Especial de la tienda.", "Para añadir Habilidades, presiona Arbol de Habilidades.", "Usar Acc. Rápido es muy conveniente.", "Usa Acc. Rápido y volve compruebar tu Fuerza.", ""}, {"ABRIR MISIONES, clic MENU.", "Mueve el cursor aquí para ver.", "Este menu es tu registro de misiones ", "El lado izquierdo muestra misiones activas.", "El lado derecho muestra misiones completas. ", "Aquí aprenderás más sobre misiones activas.", "Estos consejos básicos deberán ayudarte a llegar a la Aldea Lobo de forma segura. Para más secretos visita FB: Knight and Magic!", ""}};
        // Also ten rows, and in many of them the entry count equals the matching row above, for
        // example 5 in row 0 and 13 in row 2. Most entries are empty strings, which show no hint,
        // and several non-empty ones begin with a space.
        tutorialHintTexts = new String[][]{{"", "", "Para moverte utiliza las teclas de pantalla aquí", "O presiona cualquier lugar en la pantalla para moverte hasta allí", ""}, {"Para luchar contra un monstruo presiona sobre él.", "", "", "", "", "", "", "", "Eligir Menu - Inventario - Personaje..", "presiona aquí. "}, {"", "", "Para usar PS sólo haz clic sobre la poción roja de curación.", "Luego presiona USAR.", "Usa una ahora.", "", "", "Presiona otra vez sobre la poción de curación.", "", "Presiona aquí. ", " y Establecer Acc. Rápido, luego recuadro 5. ", "", ""}, {"", "", "", "", "Haz clic aquí y usar. ", "", "", "", "Vamos a ver INVENTARIO, clic aquí"}, {"", "", "", "", "", "", "", "", "", "Para volver, clic aquí."}, {"", " Hay un mapa miniatura en la parte superior derecha.", " El punto amarillo intermitente te indica a dónde debes ir.", "", " Para ver la información del objetivo, toca cualquier objetivo y mira aquí.", " Para cambiar de objetivos sólo presiona aquí.", " Para cambiar barras de acción, toca aquí.", " Para conversar con los jugadores cercanos presiona aquí.", ""}, {"", "", "presiona aquí."}, {"", "", "", "", "", "", "Para añadir Atributos, presiona Personaje", "", "", "Para añadir Habilidades, presiona Arbol de Habilidades"}, {"", "", "", "", "", "", "", "Elijir un Habilidade y añadir puntos", "", "", ""}, {"", "ABRIR MISIONES, clic aquí", "", "", "", "Aquí aprenderás más sobre misiones activas.", "", ""}};
    }
    
}
