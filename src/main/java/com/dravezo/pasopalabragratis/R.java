package com.dravezo.pasopalabragratis;

public final class R {
    private R() {}

    public static final class color {
        public static int tab_textcolor=0x7f050016;

        private color() {}
    }
    public static final class dimen {
        public static int activity_horizontal_margin=0x7f060000;
        public static int activity_vertical_margin=0x7f060001;

        private dimen() {}
    }
    public static final class drawable {
        public static int animacionecualizador = 0x7f070002;
        public static int animacionestrella = 0x7f070003;
        public static int baciertopeque=0x7f070004;
        public static int bfallopeque=0x7f070005;
        public static int bnorespondidapeque=0x7f070006;
        public static int botonmenu=0x7f070007;
        public static int ecualizador = 0x7f07001b;
        public static int ecualizador2 = 0x7f07001c;
        public static int ecualizador3 = 0x7f07001d;
        public static int ecualizador4 = 0x7f07001e;
        public static int estrellallena = 0x7f07001f;
        public static int estrellavacia = 0x7f070020;
        public static int fondoaciertos=0x7f070021;
        public static int fondoazul=0x7f070022;
        public static int fondob=0x7f070023;
        public static int fondolayout=0x7f070024;
        public static int fondolayout2=0x7f070025;
        public static int fondolayout3=0x7f070026;
        public static int fondomenu=0x7f070027;
        public static int fondomenuimagen=0x7f070028;
        public static int fondotiempo=0x7f070029;
        public static int ic_launcher=0x7f07002c;
        public static int info2 = 0x7f07002d;
        public static int lock1 = 0x7f07002e;
        public static int lock2 = 0x7f07002f;
        public static int logo1 = 0x7f070030;
        public static int microdisabled128 = 0x7f070031;
        public static int microdisabled32 = 0x7f070032;
        public static int microdisabled48 = 0x7f070033;
        public static int micronormal128 = 0x7f070034;
        public static int micronormal32 = 0x7f070035;
        public static int micronormal48 = 0x7f070036;
        public static int micropressed128 = 0x7f070037;
        public static int micropressed32 = 0x7f070038;
        public static int micropressed48 = 0x7f070039;
        public static int selectobotonaltavoz=0x7f070046;
        public static int selectobotoncompra=0x7f070047;
        public static int selectobotoncompradesactivado = 0x7f070048;
        public static int selectobotonmenu=0x7f070049;
        public static int selectobotonmenurojo=0x7f07004a;
        public static int selectobotonmenuverde=0x7f07004b;
        public static int selectobotonmicro=0x7f07004c;
        public static int selectobotonmicrorosco=0x7f07004d;
        public static int settings1 = 0x7f07004e;
        public static int tab_bg_pressed=0x7f07004f;
        public static int tab_bg_pressed2 = 0x7f070050;
        public static int tab_bg_selected=0x7f070051;
        public static int tab_bg_selected2 = 0x7f070052;
        public static int tab_bg_unselected=0x7f070053;
        public static int tab_bg_unselected2 = 0x7f070054;
        public static int tab_selector=0x7f070055;
        public static int tab_selector2 = 0x7f070056;
        public static int tabfondolayout=0x7f070057;
        public static int volumendisabled128 = 0x7f070058;
        public static int volumendisabled32 = 0x7f070059;
        public static int volumendisabled48 = 0x7f07005a;
        public static int volumennormal128 = 0x7f07005b;
        public static int volumennormal32 = 0x7f07005c;
        public static int volumennormal48 = 0x7f07005d;
        public static int volumenpressed128 = 0x7f07005e;
        public static int volumenpressed32 = 0x7f07005f;
        public static int volumenpressed48 = 0x7f070060;

        private drawable() {}
    }
    public static final class id {
        public static int BAcerca=0x7f080000;
        public static int Button01 = 0x7f080001;
        public static int Button0111 = 0x7f080002;
        public static int Button01p = 0x7f080003;
        public static int Button02 = 0x7f080004;
        public static int ED1r2=0x7f080005;
        public static int ETRespuesta=0x7f080006;
        public static int FROM_CELL = 0x7f080007;
        public static int FrameLayout1=0x7f080008;
        public static int FrameLayout1r=0x7f080009;
        public static int LLjug1r2 = 0x7f08000a;
        public static int LinearLayout1 = 0x7f08000b;
        public static int LinearLayout111 = 0x7f08000c;
        public static int LinearLayout121 = 0x7f08000d;
        public static int LinearLayout1r2=0x7f08000e;
        public static int LinearLayout2 = 0x7f08000f;
        public static int LinearLayoutpreg = 0x7f080010;
        public static int LinearLayoutresp=0x7f080011;
        public static int RelativeLayout1 = 0x7f080012;
        public static int RelativeLayout1r = 0x7f080013;
        public static int ScrollView1 = 0x7f080014;
        public static int TComodines = 0x7f080015;
        public static int TNivel = 0x7f080016;
        public static int TO_CELL = 0x7f080017;
        public static int TPos=0x7f080018;
        public static int TRAIN_CELL = 0x7f080019;
        public static int TSegundos = 0x7f08001a;
        public static int TextView01 = 0x7f08001b;
        public static int TextView02 = 0x7f08001c;
        public static int TextView03 = 0x7f08001d;
        public static int TextView04 = 0x7f08001e;
        public static int TextView05 = 0x7f08001f;
        public static int TextView06 = 0x7f080020;
        public static int TextView07 = 0x7f080021;
        public static int TextView08 = 0x7f080022;
        public static int TextView10 = 0x7f080023;
        public static int TextView12 = 0x7f080024;
        public static int TextView14 = 0x7f080025;
        public static int TextView16 = 0x7f080026;
        public static int TextoNombre = 0x7f080027;
        public static int action_settings = 0x7f08004d;
        public static int adView = 0x7f080050;
        public static int bComprarFunciones = 0x7f080056;
        public static int banadirjugador=0x7f080057;
        public static int bcomprobar=0x7f080058;
        public static int bempezar1=0x7f080059;
        public static int bhacerfotor2 = 0x7f08005a;
        public static int bmostrarocultarniveles = 0x7f08005c;
        public static int bpasapalabra=0x7f08005e;
        public static int brepetirpreg=0x7f08005f;
        public static int button1 = 0x7f080065;
        public static int button2 = 0x7f080066;
        public static int button3 = 0x7f080067;
        public static int button3p = 0x7f080068;
        public static int button4 = 0x7f080069;
        public static int bvoz = 0x7f08006a;
        public static int cbmodofacil=0x7f08006c;
        public static int ctv1 = 0x7f080073;
        public static int ctv2 = 0x7f080074;
        public static int ctv3 = 0x7f080075;
        public static int ctv3p = 0x7f080076;
        public static int dibujoRosco1 = 0x7f080079;
        public static int dibujoRosco1r = 0x7f08007a;
        public static int edCompras = 0x7f08007b;
        public static int ettdireccion = 0x7f08007e;
        public static int ettfallo = 0x7f08007f;
        public static int ettsugerencia = 0x7f080080;
        public static int gv1 = 0x7f080086;
        public static int iecualizador = 0x7f08008a;
        public static int imCandado = 0x7f08008b;
        public static int imageView1 = 0x7f08008c;
        public static int imageView1r = 0x7f08008d;
        public static int imageView2 = 0x7f08008e;
        public static int ivfotojug=0x7f080091;
        public static int layoutpadre = 0x7f080093;
        public static int layoutpadredejugadores = 0x7f080094;
        public static int layoutranking = 0x7f080095;
        public static int linearescucha = 0x7f08009a;
        public static int linearfinalizado = 0x7f08009b;
        public static int list = 0x7f08009c;
        public static int listaasignaturas = 0x7f08009d;
        public static int listaniveles2 = 0x7f08009e;
        public static int listanual = 0x7f08009f;
        public static int listaroscos = 0x7f0800a0;
        public static int listaroscosglobal = 0x7f0800a1;
        public static int listglobal = 0x7f0800a2;
        public static int llextras = 0x7f0800a3;
        public static int llfunciones = 0x7f0800a4;
        public static int llrowroscos = 0x7f0800a5;
        public static int lvlistaextras=0x7f0800a6;
        public static int menu_settings = 0x7f0800a8;
        public static int ratingBar1=0x7f0800ae;
        public static int ratingBarestrella = 0x7f0800af;
        public static int respuestatv=0x7f0800b1;
        public static int scrollView1 = 0x7f0800b5;
        public static int scrollView111 = 0x7f0800b6;
        public static int scrollView2 = 0x7f0800b7;
        public static int scrollView3=0x7f0800b8;
        public static int seekBarvelocidadvoz=0x7f0800b9;
        public static int seeksegundos=0x7f0800ba;
        public static int svListaFotos1r2 = 0x7f0800bf;
        public static int tab1 = 0x7f0800c0;
        public static int tab2=0x7f0800c1;
        public static int tab3=0x7f0800c2;
        public static int tabTitleText = 0x7f0800c3;
        public static int tableRow1 = 0x7f0800c4;
        public static int tableRow2 = 0x7f0800c5;
        public static int tableRow3 = 0x7f0800c6;
        public static int tableRow4 = 0x7f0800c7;
        public static int tabsLayout = 0x7f0800c8;
        public static int tabsText = 0x7f0800c9;
        public static int tabt1 = 0x7f0800ca;
        public static int tabt2=0x7f0800cb;
        public static int tabt3=0x7f0800cc;
        public static int tabtt1 = 0x7f0800cd;
        public static int tabtt2 = 0x7f0800ce;
        public static int tabtt3 = 0x7f0800cf;
        public static int taciertos = 0x7f0800d0;
        public static int tempieza=0x7f0800de;
        public static int textView1 = 0x7f0800e1;
        public static int textView10 = 0x7f0800e2;
        public static int textView11 = 0x7f0800e3;
        public static int textView12 = 0x7f0800e4;
        public static int textView13 = 0x7f0800e5;
        public static int textView14 = 0x7f0800e6;
        public static int textView15 = 0x7f0800e7;
        public static int textView2 = 0x7f0800e8;
        public static int textView3 = 0x7f0800e9;
        public static int textView4 = 0x7f0800ea;
        public static int textView5 = 0x7f0800eb;
        public static int textView6 = 0x7f0800ec;
        public static int textView7 = 0x7f0800ed;
        public static int textView8 = 0x7f0800ee;
        public static int textView9 = 0x7f0800ef;
        public static int tfallos = 0x7f0800f0;
        public static int togreconoce = 0x7f0800f3;
        public static int togtts = 0x7f0800f4;
        public static int tpuntuacion=0x7f0800f6;
        public static int tsegundos = 0x7f0800f7;
        public static int tt_id = 0x7f0800f8;
        public static int ttcheck = 0x7f0800f9;
        public static int ttid2 = 0x7f0800fa;
        public static int ttsubtit1 = 0x7f0800fb;
        public static int ttsubtit2 = 0x7f0800fc;
        public static int tttitulo = 0x7f0800fd;
        public static int tv11 = 0x7f0800fe;
        public static int tv111 = 0x7f0800ff;
        public static int tv11111 = 0x7f080100;
        public static int tv111111 = 0x7f080101;
        public static int tv1111111 = 0x7f080102;
        public static int tv11111111 = 0x7f080103;
        public static int tv111111111 = 0x7f080104;
        public static int tv1111111111 = 0x7f080105;
        public static int tvBuildVersion = 0x7f080106;
        public static int tvRoscosNivel = 0x7f080107;
        public static int tvcomprados=0x7f080108;
        public static int tvencabezado = 0x7f080109;
        public static int tvestado = 0x7f08010a;
        public static int tvextrasbotoncomprar = 0x7f08010b;
        public static int tvextrascheck = 0x7f08010c;
        public static int tvextrasdescripcion = 0x7f08010d;
        public static int tvextrasidsku = 0x7f08010e;
        public static int tvextraspack = 0x7f08010f;
        public static int tvextrasprecio = 0x7f080110;
        public static int tvfotoselinvisible = 0x7f080111;
        public static int tvheoido = 0x7f080112;
        public static int tvjugadorcambio = 0x7f080113;
        public static int tvletra = 0x7f080114;
        public static int tvnaciertos = 0x7f080115;
        public static int tvnaciertosr = 0x7f080116;
        public static int tvnombrej = 0x7f080117;
        public static int tvnombrejr = 0x7f080118;
        public static int tvnovedad = 0x7f080119;
        public static int tvnumejugadorr2 = 0x7f08011a;
        public static int tvpregunta = 0x7f08011b;
        public static int tvpruebaleer = 0x7f08011c;
        public static int tvpuntuaciontotal=0x7f08011d;
        public static int tvsegundos = 0x7f08011e;
        public static int tvtiempo = 0x7f08011f;
        public static int tvtiempor = 0x7f080120;
        public static int tvversionprueba = 0x7f080121;
        public static int viewcara = 0x7f080126;
        public static int viewcarar=0x7f080127;

        private id() {}
    }
    public static final class layout {
        public static int activity_acerca_de=0x7f0a0000;
        public static int activity_cambio_jugador=0x7f0a0001;
        public static int activity_campeon=0x7f0a0002;
        public static int activity_configuracion=0x7f0a0003;
        public static int activity_extras=0x7f0a0004;
        public static int activity_lista_palabras_reconocidas=0x7f0a0005;
        public static int activity_menu=0x7f0a0006;
        public static int activity_niveles=0x7f0a0007;
        public static int activity_nueva_partida=0x7f0a0008;
        public static int activity_puntuaciones=0x7f0a0009;
        public static int activity_puntuar=0x7f0a000a;
        public static int activity_recuento_marcadores=0x7f0a000b;
        public static int activity_rosco=0x7f0a000c;
        public static int activity_rosco_para_recuento=0x7f0a000d;
        public static int activity_seleccionar_foto=0x7f0a000e;
        public static int activity_solucion_problemas=0x7f0a000f;
        public static int activity_sugerencias=0x7f0a0010;
        public static int activity_temas=0x7f0a0011;
        public static int custom_tab=0x7f0a0016;
        public static int custom_tab2=0x7f0a0017;
        public static int item_nueva_partida=0x7f0a0018;
        public static int row2=0x7f0a0028;
        public static int row3=0x7f0a0029;
        public static int rowextras=0x7f0a002a;
        public static int rowniveles=0x7f0a002b;
        public static int rowroscos=0x7f0a002c;

        private layout() {}
    }
    public static final class menu {
        public static int activity_acerca_de=0x7f0b0000;
        public static int activity_cambio_jugador=0x7f0b0001;
        public static int activity_campeon=0x7f0b0002;
        public static int activity_configuracion=0x7f0b0003;
        public static int activity_extras=0x7f0b0004;
        public static int activity_lista_palabras_reconocidas=0x7f0b0005;
        public static int activity_menu=0x7f0b0006;
        public static int activity_nueva_partida=0x7f0b0007;
        public static int activity_preferencias=0x7f0b0008;
        public static int activity_puntuaciones=0x7f0b0009;
        public static int activity_puntuar=0x7f0b000a;
        public static int activity_recuento_marcadores=0x7f0b000b;
        public static int activity_resumen=0x7f0b000c;
        public static int activity_rosco=0x7f0b000d;
        public static int activity_seleccionar_foto=0x7f0b000e;
        public static int activity_solucion_problemas=0x7f0b000f;
        public static int activity_sugerencias=0x7f0b0010;
        public static int activity_temas=0x7f0b0011;
        public static int controlestrella=0x7f0b0012;
        public static int niveles=0x7f0b0013;

        private menu() {}
    }
    public static final class raw {
        public static int campeon=0x7f0c0000;

        private raw() {}
    }
    public static final class string {
        public static int action_settings=0x7f0d0000;
        public static int app_name=0x7f0d0002;
        public static int hello_blank_fragment=0x7f0d0019;
        public static int hello_world=0x7f0d001a;
        public static int menu_settings=0x7f0d001b;
        public static int title_activity_acerca_de=0x7f0d0031;
        public static int title_activity_cambio_jugador=0x7f0d0032;
        public static int title_activity_campeon=0x7f0d0033;
        public static int title_activity_configuracion=0x7f0d0034;
        public static int title_activity_controlestrella=0x7f0d0035;
        public static int title_activity_extras=0x7f0d0036;
        public static int title_activity_lista_palabras_reconocidas=0x7f0d0037;
        public static int title_activity_niveles=0x7f0d0038;
        public static int title_activity_nueva_partida=0x7f0d0039;
        public static int title_activity_preferencias=0x7f0d003a;
        public static int title_activity_puntuaciones=0x7f0d003b;
        public static int title_activity_puntuar=0x7f0d003c;
        public static int title_activity_recuento_marcadores=0x7f0d003d;
        public static int title_activity_resumen=0x7f0d003e;
        public static int title_activity_rosco=0x7f0d003f;
        public static int title_activity_seleccionar_foto=0x7f0d0040;
        public static int title_activity_solucion_problemas=0x7f0d0041;
        public static int title_activity_sugerencias=0x7f0d0042;
        public static int title_activity_temas=0x7f0d0043;

        private string() {}
    }
    public static final class style {
        public static int AppBaseTheme=0x7f0e0000;
        public static int AppTheme=0x7f0e0001;
        public static int ButtonText=0x7f0e0002;
        public static int TextoNormal=0x7f0e000d;
        public static int Textoextras1=0x7f0e000e;
        public static int Textoextras2=0x7f0e000f;

        private style() {}
    }
    public static final class xml {
        public static int preferencias=0x7f100003;

        private xml() {}
    }

}
