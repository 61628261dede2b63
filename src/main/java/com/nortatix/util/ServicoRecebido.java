/*
 * Turns marker-delimited service messages into display text. Each field sits between the first and
 * last occurrence of its own marker character, and '#' ends one service. Every method catches its
 * own exceptions and returns an empty string on malformed input.
 */
package com.nortatix.util;

public class ServicoRecebido {


    public String numeroDeServicos(String minhamensagem){

        String numero="";

        try{
            // Takes the text between the first and last '*'; "x*3*y" gives "3". With one '*' or
            // none, the end index falls before the start, substring throws, and "" is returned.
            numero = minhamensagem.substring(minhamensagem.indexOf("*") + 1, minhamensagem.lastIndexOf("*"));
        }catch(Exception e){

        }
        return numero;
    }

    public String organizarResposta(String resposta){

         String respostaFormatada="";
        try {
             // Pickup sits between '-' marks, delivery between '+' marks, freight between '$'
             // marks, and the deadline runs from the last '$' to the last '#'. For example,
             // "-A-+B+$10$18h#" gives COLETA : A, ENTREGA : B, VALOR FRETE = 10, Entregar até =
             // 18h. Any missing marker throws, so the whole result is empty.
             respostaFormatada = "COLETA : " + resposta.substring(resposta.indexOf("-")+1, resposta.lastIndexOf("-"))
                    + "\n\nENTREGA : " + resposta.substring(resposta.indexOf("+")+1, resposta.lastIndexOf("+"))
                    +"  \nVALOR FRETE = " + resposta.substring(resposta.indexOf("$")+1,resposta.lastIndexOf("$"))
                    +" \nEntregar até = "+resposta.substring(resposta.lastIndexOf("$")+1,resposta.lastIndexOf("#")) + "\n";

        }catch(Exception e){

        }
       return respostaFormatada;
    }

    public String organizarRespostaConfirmacao(String resposta){
        String respostaFormatada="";
        try {

            // Only the first service is formatted: separarServicos cuts the text through the first
            // '#', and the marker parsing below runs on that slice.
            String servico = separarServicos(resposta);

            String idServico = pegarIdServico(servico);

            String respostaTemporaria =retirarUmServicoResposta(resposta,servico);

              respostaFormatada = "COLETA : " + servico.substring(servico.indexOf("-")+1, servico.lastIndexOf("-"))
                      + "\n\nENTREGA : " + servico.substring(servico.indexOf("+")+1, servico.lastIndexOf("+"))
                      +"  \nVALOR FRETE = " + servico.substring(servico.indexOf("$")+1,servico.lastIndexOf("$"))
                      +" \nEntregar até = "+servico.substring(servico.lastIndexOf("$")+1,servico.lastIndexOf("#")) + "\n";

        }catch(Exception e){

        }
        return respostaFormatada;
    }


    public String pegarIdServico(String servico){
        String idservico = "";
        try{

            // Text between the first and last '^'; for example, "^42^-A-" gives "42".
            idservico = servico.substring(servico.indexOf("^")+1, servico.lastIndexOf("^"));

        }catch(Exception e){

        }
        return idservico;
    }


    public int quantidadeServico(String mensagem){
        String novo = "";
        try{
            novo = mensagem.toString().replaceAll("\\s+", " ");

            if(!" * 0 * ".equals(novo) && novo!=null){

                // o valor lido nao e usado; a quantidade devolvida e sempre 0
                Integer.parseInt(numeroDeServicos(novo).replaceAll("\\s+", ""));

            }

        }catch(Exception e){
        }
        return 0;
    }

   public String retirarUmServicoResposta(String resposta, String servicoAceito){
        String respostaTratada = "";
        try{
            int tamanho = resposta.length();

            // Drops the first servicoAceito.length() characters without comparing their content.
            // If servicoAceito is longer than resposta, substring throws and "" is returned.
            respostaTratada = resposta.substring( servicoAceito.length(),tamanho);



        }catch(Exception e){

        }

        return respostaTratada;
   }


   public String separarServicos(String mensagem){
        String servicoDividido = "";
         try{

             // Prefix through the first '#', inclusive. With no '#', indexOf gives -1, so this is
             // substring(0, 0), an empty string, without an exception.
             servicoDividido  = mensagem.substring(0 , mensagem.indexOf("#")+1);

         }catch(Exception e){

         }
        return servicoDividido;
   }

}
